/*
 * Builds a fixed-size tile from XML attributes. The constructors read the frame, background and
 * content attributes once and add three children: a centered background image, a full-size clip
 * overlay drawn over it, and a score TextView pinned to the bottom-right corner. Sizes and margins
 * read from attributes pass through ScreenUtil's width or height scaling before use. On the first
 * measure pass, onMeasure runs this view's own margins through the same scaling. When a frame size
 * was given, it also replaces the view's layout width or height.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.ScreenUtil;

public class VideoRelativeLayout extends RelativeLayout {
    /**
     * Frame size after scaling. A value of 0 means the attribute was absent, and onMeasure then
     * leaves the XML width or height as it is.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    /**
     * Guards initView so the attributes are read and the children added at most once per instance.
     */
    private boolean attributesApplied = false;
    /**
     * Set on the first onMeasure so the margins are scaled only once; without it, every measure
     * pass would scale the already scaled margins again.
     */
    private boolean layoutApplied = false;

    private ImageView imageView;
    private TextView scoreView;

    /**
     * Both constructors need the AttributeSet, since every size and image comes from it; no
     * Context-only constructor exists here.
     */
    public VideoRelativeLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    /**
     * Passes key events straight to RelativeLayout, so key routing and focus movement stay the
     * default.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        return super.dispatchKeyEvent(paramKeyEvent);
    }


    /**
     * Reads three styleable groups in turn and recycles each TypedArray before obtaining the next.
     * It then creates the children and adds them in drawing order. Absent dimensions read as 0 and
     * absent resources as id 0, which the later checks treat as not set.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (!this.attributesApplied) {
            this.attributesApplied = true;
            // frame: 0 = clip image, 1 = width, 2 = height
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FrameAttrs);
            this.fixedWidth = a.getDimensionPixelSize(1, 0);
            this.fixedHeight = a.getDimensionPixelSize(2, 0);
            int clipResId = a.getResourceId(0, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.BackgroundAttrs);
            int backResId = a.getResourceId(0, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.ContentAttrs);
            // Content entries 0 and 1 size the centered image. An absent entry gives 0, so the
            // image is laid out with no width or height and stays invisible.
            int valueWidth = a.getDimensionPixelSize(0, 0);
            int valueHeight = a.getDimensionPixelSize(1, 0);
            // Entries 2 and 5 become the score label's right and bottom margins; they are scaled
            // when the label's params are built below.
            int rightMargin = a.getDimensionPixelSize(2, 0);
            int bottomMargin = a.getDimensionPixelSize(5, 0);
            int scoreWidth = a.getDimensionPixelSize(6, 0);
            int scoreHeight = a.getDimensionPixelSize(7, 0);
            ScreenUtil.scaleWidth(scoreWidth);
            scoreHeight = (int) ScreenUtil.scaleHeight(scoreHeight);
            valueWidth = (int) ScreenUtil.scaleWidth(valueWidth);
            valueHeight = (int) ScreenUtil.scaleHeight(valueHeight);
            a.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            imageView = new ImageView(context);
            ImageView clipImageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            clipImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A resource id of 0 means the attribute was absent, so no bitmap is decoded and the
            // view stays empty.
            if (clipResId > 0) {
                clipImageView.setImageBitmap(BitmapUtil.decodeBitmap(getContext(),
                        clipResId, Bitmap.Config.ARGB_8888));
            }
            if (backResId > 0) {
                imageView.setImageBitmap(BitmapUtil.decodeBitmap(getContext(),
                        backResId, Bitmap.Config.ARGB_8888));
            }
            // Example: a content size of 200 by 120 gives a centered area of scaleWidth(200) by
            // scaleHeight(120), with the clip overlay covering the whole tile around it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    valueWidth, valueHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Children are drawn in the order they are added: the background first, the full-size
            // overlay over it, and the score label last so it shows above both.
            addView(imageView, params);
            addView(clipImageView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            scoreView = new TextView(context);
            scoreView.setTextColor(getResources().getColor(R.color.film_score));
            ScreenUtil.applyTextSize(scoreView, 23);
            // The label is a fixed width passed through scaleWidth, and its height is the scaled
            // score height from entry 7.
            RelativeLayout.LayoutParams scoreParam = new RelativeLayout.LayoutParams(
                    (int) ScreenUtil.scaleWidth(50), scoreHeight);
            scoreParam.rightMargin = (int) ScreenUtil.scaleWidth(rightMargin);
            scoreParam.bottomMargin = (int) ScreenUtil.scaleHeight(bottomMargin);
            // These two rules pin the label to the bottom-right corner, so the margins set above
            // are its gaps from those two edges.
            scoreParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            scoreParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            scoreView.setGravity(Gravity.CENTER_VERTICAL);
            // Keeps a long score on one line inside the fixed label height.
            scoreView.setSingleLine();
            addView(scoreView, scoreParam);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Layout params persist between measure passes, so this block must run once; repeating it
        // would scale the stored margins again each time.
        if (!layoutApplied) {
            layoutApplied = true;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Margins are scaled and the frame size applied only for MarginLayoutParams; any other
            // param type is handed back unchanged.
            if (layoutParams != null
                    && layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                marginLayoutParams.bottomMargin = (int) ScreenUtil
                        .scaleHeight(marginLayoutParams.bottomMargin);
                marginLayoutParams.topMargin = (int) ScreenUtil
                        .scaleHeight(marginLayoutParams.topMargin);
                marginLayoutParams.leftMargin = (int) ScreenUtil
                        .scaleWidth(marginLayoutParams.leftMargin);
                marginLayoutParams.rightMargin = (int) ScreenUtil
                        .scaleWidth(marginLayoutParams.rightMargin);
                // Example: an absent frame width leaves fixedWidth at 0, so the XML width stays;
                // any positive frame width replaces it.
                if (fixedWidth > 0) {
                    layoutParams.width = fixedWidth;
                }
                if (fixedHeight > 0) {
                    layoutParams.height = fixedHeight;
                }
            }
            // Hands the changed params back through setLayoutParams, which also requests a new
            // layout so the parent uses the new size and margins.
            setLayoutParams(layoutParams);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
