/*
 * Builds a tile with a centered Fresco poster, a full-size clip overlay drawn over it, and a
 * bottom-centered MarqueeTextView title, all sized from XML attributes passed through ScreenUtil
 * scaling. Callers set the poster through getPosterView and drive the title with setTitleText and
 * setTitleSelected. On the first measure pass, onMeasure scales this view's own margins and
 * applies the frame size when one was set. It then measures as a plain RelativeLayout.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.ScreenUtil;

public class VideoZhuanRelativeLayout extends RelativeLayout {
    /**
     * Frame size after scaling; 0 means no frame attribute, and the XML size is kept.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    /**
     * Guards initView so the attributes are read and the children added at most once.
     */
    private boolean attributesApplied = false;
    /**
     * Set on the first onMeasure; layout params persist, so running the block again would scale
     * the stored margins a second time.
     */
    private boolean layoutApplied = false;

    private SimpleDraweeView posterView;
    private MarqueeTextView titleView;

    /**
     * Reads no attributes and adds no children. posterView and titleView stay null, and the frame
     * size stays 0.
     */
    public VideoZhuanRelativeLayout(Context context) {
        super(context);
    }

    public VideoZhuanRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }



    public VideoZhuanRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    /**
     * Reads the frame, background and content groups in turn, recycling each TypedArray before
     * obtaining the next. It then adds the poster, the overlay and the title in that drawing
     * order. Absent entries read as 0.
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
            a.getDimensionPixelSize(2, 0);
            int bottomMargin = a.getDimensionPixelSize(5, 0);
            // Entries 6 and 7, scaled, become the title's box. For example, 300 by 40 gives
            // scaleWidth(300) by scaleHeight(40).
            int scoreWidth = a.getDimensionPixelSize(6, 0);
            int scoreHeight = a.getDimensionPixelSize(7, 0);
            scoreWidth = (int) ScreenUtil.scaleWidth(scoreWidth);
            scoreHeight = (int) ScreenUtil.scaleHeight(scoreHeight);
            valueWidth = (int) ScreenUtil.scaleWidth(valueWidth);
            valueHeight = (int) ScreenUtil.scaleHeight(valueHeight);
            a.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            posterView = new SimpleDraweeView(context);
            posterView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    valueWidth, valueHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Added first, the poster is drawn under the overlay and the title.
            addView(posterView, params);
            // The overlay is kept only as a local, so nothing outside initView can change it after
            // it is added.
            ImageView overlayView = new ImageView(context);
            overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The overlay is decoded as ARGB_8888, which has an alpha channel, so transparent
            // areas of the clip image are kept.
            if (clipResId > 0) {
                overlayView.setImageBitmap(BitmapUtil.decodeBitmap(getContext(),
                        clipResId, Bitmap.Config.ARGB_8888));
            }
            RelativeLayout.LayoutParams clipParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(overlayView, clipParams);

            titleView = new MarqueeTextView(context);
            titleView.setTextColor(getResources().getColor(R.color.white));
            if(null != titleView) {
                titleView.setTextSize(21.0f);
            }
            // The text is centered in its own box, and CENTER_HORIZONTAL below centers that box
            // along the tile's bottom edge.
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                    scoreWidth, scoreHeight);
            titleParam.bottomMargin = bottomMargin;
            titleParam.addRule(CENTER_HORIZONTAL);
            titleParam.addRule(ALIGN_PARENT_BOTTOM);
            addView(titleView, titleParam);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!layoutApplied) {
            layoutApplied = true;
           // The params object is changed in place and then handed back below; the variable itself
           // is never reassigned.
           final ViewGroup.LayoutParams layoutParams = getLayoutParams();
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
            // setLayoutParams also requests a new layout, so the parent picks up the changed
            // margins and size.
            setLayoutParams(layoutParams);

        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Needs titleView to exist, which holds only after one of the attribute constructors has run
     * initView.
     */
    public final void setTitleSelected(boolean selected){
        titleView.setSelected(selected);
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
     * Returns the centered poster so callers can load its image; this class never sets one itself.
     */
    public final SimpleDraweeView getPosterView(){
        return posterView;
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
