/*
 * Builds a poster tile with five children stacked in add order: a centered Fresco SimpleDraweeView
 * poster, a full-size clip overlay, a badge in the bottom-right corner, a logo in the top-left,
 * and a score TextView in the bottom-right. The poster size, frame size, score height and margins
 * come from XML attributes and pass through ScreenUtil scaling. The badge and logo use constant
 * sizes passed through the same scaling. Callers fill the poster, logo and badge through the three
 * getters. On the first measure pass, onMeasure scales this view's own margins and applies the
 * frame size.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.ScreenUtil;

public class VideoSingleRelativeLayout extends RelativeLayout {
    /**
     * Frame size after scaling; 0 means no frame attribute, and the XML size is then kept.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    /**
     * Guards initView so the attributes are read and the children added at most once.
     */
    private boolean attributesApplied = false;
    /**
     * Set on the first onMeasure so the stored margins are scaled only once, not on every measure
     * pass.
     */
    private boolean layoutApplied = false;

    /**
     * Full-size image drawn over the poster, filled from the frame's clip resource when one is
     * set.
     */
    private ImageView overlayView;
    /**
     * Bottom-right image, sized from constants rather than attributes; its content is set by
     * callers through getBadgeView.
     */
    private SimpleDraweeView badgeView;
    /**
     * Top-left image, sized from constants; its content is set by callers through getLogoView.
     */
    private ImageView logoView;
    private TextView scoreView;
    /**
     * Centered Fresco image sized by content entries 0 and 1; it is the bottom-most child.
     */
    private SimpleDraweeView posterView;

    /**
     * Reads no attributes and adds no children, so all three getters return null for a view built
     * this way.
     */
    public VideoSingleRelativeLayout(Context context) {
        super(context);
    }

    public VideoSingleRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public VideoSingleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Reads the frame, background and content groups in turn, recycling each TypedArray before
     * obtaining the next. It then builds the children in drawing order: poster, overlay, badge,
     * logo, score. Absent dimensions and resource ids read as 0.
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
            a.getResourceId(0, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.ContentAttrs);
            // Content entries 0 and 1 size the poster after scaling. An absent entry gives 0, and
            // the poster then has no visible area.
            int valueWidth = a.getDimensionPixelSize(0, 0);
            int valueHeight = a.getDimensionPixelSize(1, 0);
            // Entries 2 and 5 become the score label's right and bottom margins; they are scaled
            // when the label's params are built.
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
            // Added first, the poster is drawn under the overlay and under everything added after
            // it.
            posterView = new SimpleDraweeView(context);
            posterView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    valueWidth, valueHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(posterView, params);
            overlayView = new ImageView(context);
            overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Resource id 0 means the frame's clip attribute was absent, so the overlay stays
            // empty and the poster shows through.
            if (clipResId > 0) {
                overlayView.setImageBitmap(BitmapUtil.decodeBitmap(getContext(),
                        clipResId, Bitmap.Config.ARGB_8888));
            }
            RelativeLayout.LayoutParams clipParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(overlayView, clipParams);
            badgeView = new SimpleDraweeView(context);
            badgeView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The WRAP_CONTENT values given to the constructor are replaced right away by constant
            // sizes and margins, each passed through scaleWidth or scaleHeight like the attribute
            // values.
            badgeParams.width = (int) ScreenUtil.scaleWidth(90);
            badgeParams.height = (int) ScreenUtil.scaleHeight(90);
            badgeParams.rightMargin = (int) ScreenUtil.scaleWidth(50);
            badgeParams.bottomMargin = (int) ScreenUtil.scaleHeight(40);

            // The badge shares the bottom-right corner with the score label. The label is added
            // later, so it is drawn above the badge where the two overlap.
            badgeParams.addRule(ALIGN_PARENT_BOTTOM);
            badgeParams.addRule(ALIGN_PARENT_RIGHT);
            addView(badgeView, badgeParams);

            logoView = new ImageView(context);
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);

            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The logo gets a constant size and offsets from the top-left corner, all passed
            // through the same scaling.
            logoParams.width = (int) ScreenUtil.scaleWidth(115);
            logoParams.height = (int) ScreenUtil.scaleHeight(49);
            logoParams.topMargin = (int) ScreenUtil.scaleHeight(40);
            logoParams.leftMargin = (int) ScreenUtil.scaleWidth(28);
            logoParams.addRule(ALIGN_PARENT_TOP);
            logoParams.addRule(ALIGN_PARENT_LEFT);
            addView(logoView,  logoParams);

            this.scoreView = new TextView(context);
            this.scoreView.setTextColor(getResources().getColor(
                    R.color.film_score));
            ScreenUtil.applyTextSize(this.scoreView, 23);
          // The score label is a fixed width through scaleWidth, and its height is the scaled
          // score height from entry 7.
          RelativeLayout.LayoutParams scoreParam = new RelativeLayout.LayoutParams(
                    (int) ScreenUtil.scaleWidth(50), scoreHeight);
            scoreParam.rightMargin = (int) ScreenUtil.scaleWidth(rightMargin);
            scoreParam.bottomMargin = (int) ScreenUtil.scaleHeight(bottomMargin);
            scoreParam.addRule(ALIGN_PARENT_BOTTOM);
            scoreParam.addRule(ALIGN_PARENT_RIGHT);
            this.scoreView.setGravity(Gravity.CENTER_VERTICAL);
            // Keeps a long score on one line inside the fixed label height.
            this.scoreView.setSingleLine();
           addView(this.scoreView, scoreParam);
        }

    }

    /**
     * This class sets no image into the poster, logo or badge; callers load them through these
     * getters, for example with SimpleDraweeView's setImageURI.
     */
    public final SimpleDraweeView getPosterView(){return posterView;}
    public final ImageView getLogoView(){return logoView;}
    public final SimpleDraweeView getBadgeView(){return badgeView;}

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
                // Example: an absent frame width leaves fixedWidth at 0, so the XML width stays;
                // any positive value replaces it.
                if (fixedWidth > 0) {
                    layoutParams.width = fixedWidth;
                }
                if (fixedHeight > 0) {
                    layoutParams.height = fixedHeight;
                }
            }
            // setLayoutParams also requests a new layout, so the parent measures with the scaled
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
