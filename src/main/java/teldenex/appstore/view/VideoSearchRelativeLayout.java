/*
 * Builds a search-result tile from XML attributes. The attribute constructors add a centered
 * image, a full-size clip overlay over it and a bottom-centered MarqueeTextView title, and expose
 * the title through setTitleText and the image through getImageView. Attribute sizes pass through
 * ScreenUtil scaling before use. On the first measure pass, onMeasure scales this view's own
 * margins and applies the frame size when one was set. A view made with only a Context gets no
 * children, so getImageView returns null and setTitleText does nothing.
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

import com.selmetra.appstore.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.ScreenUtil;

public class VideoSearchRelativeLayout extends RelativeLayout {
    /**
     * Frame size after scaling. A value of 0 means no frame attribute, and onMeasure then keeps
     * the XML size.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    /**
     * Guards initView so the attributes are read and the children added at most once.
     */
    private boolean attributesApplied = false;
    /**
     * Set on the first onMeasure; layout params persist, so a second run would scale the stored
     * margins again.
     */
    private boolean layoutApplied = false;

    private ImageView imageView;
    private MarqueeTextView titleView;

    /**
     * Reads no attributes and adds no children. The fields stay null and the frame size stays 0,
     * so only margin scaling happens in onMeasure.
     */
    public VideoSearchRelativeLayout(Context context) {
        super(context);
    }

    public VideoSearchRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public VideoSearchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Reads the frame, background and content groups in turn, recycling each TypedArray before
     * obtaining the next. It then adds the children in drawing order: image, overlay, title.
     * Absent entries read as 0, which the checks below treat as not set.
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
            // Content entries 0 and 1, after scaling, size the centered image. An absent entry
            // gives 0, and the image then has no visible area.
            int valueWidth = a.getDimensionPixelSize(0, 0);
            int valueHeight = a.getDimensionPixelSize(1, 0);
            a.getDimensionPixelSize(2, 0);
            int bottomMargin = a.getDimensionPixelSize(5, 0);
            // Entries 6 and 7 become the title's width and height after scaling. For example, 300
            // by 40 gives a box of scaleWidth(300) by scaleHeight(40).
            int scoreWidth = a.getDimensionPixelSize(6, 0);
            int scoreHeight = a.getDimensionPixelSize(7, 0);
            scoreWidth = (int) ScreenUtil.scaleWidth(scoreWidth);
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
            // Resource id 0 means the attribute was absent, so no bitmap is decoded for that view.
            if (clipResId > 0) {
                clipImageView.setImageBitmap(BitmapUtil.decodeBitmap(getContext(),
                        clipResId, Bitmap.Config.ARGB_8888));
            }
            if (backResId > 0) {
                imageView.setImageBitmap(BitmapUtil.decodeBitmap(getContext(),
                        backResId, Bitmap.Config.ARGB_8888));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    valueWidth, valueHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Add order is draw order, so the overlay covers the image and the title, added later,
            // sits above both.
            addView(imageView, params);
            addView(clipImageView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            titleView = new MarqueeTextView(context);
            titleView.setTextColor(getResources().getColor(R.color.white));
            if(null != titleView) {
                titleView.setTextSize(21.0f);
            }
            // The text is centered inside the title's own box, and CENTER_HORIZONTAL below centers
            // that box in the tile.
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                    scoreWidth, scoreHeight);
            titleParam.bottomMargin = bottomMargin;
            titleParam.addRule(CENTER_HORIZONTAL);
            // Rests the title on the tile's bottom edge, lifted by bottomMargin.
            titleParam.addRule(ALIGN_PARENT_BOTTOM);
            addView(titleView, titleParam);
        }
    }
    /**
     * Does nothing when titleView was never created, as with the Context-only constructor.
     */
    public final void setTitleText(String text){
        if(null != titleView){
            titleView.setText(text);
        }
    }

    /**
     * Returns the centered image so callers can set its content. It is null when the view was
     * built from a Context alone.
     */
    public final ImageView getImageView(){
        return imageView;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!layoutApplied) {
            layoutApplied = true;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Margins are scaled and the frame size applied only for MarginLayoutParams; other
            // param types are handed back unchanged.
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
                // Example: an absent frame width leaves fixedWidth at 0 and the XML width stays; a
                // positive value replaces it.
                if (fixedWidth > 0) {
                    layoutParams.width = fixedWidth;
                }
                if (fixedHeight > 0) {
                    layoutParams.height = fixedHeight;
                }
            }
            // setLayoutParams also requests a new layout, so the parent picks up the scaled
            // margins and fixed size.
            setLayoutParams(layoutParams);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        return super.dispatchKeyEvent(paramKeyEvent);
    }
}
