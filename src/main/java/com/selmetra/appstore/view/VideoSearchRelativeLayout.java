/*
 * Builds a tile of three children from XML attributes: an inner image centred at its own size, an
 * outer image stretched over the whole tile, and a marquee name label pinned to the bottom centre.
 * initAttributes reads three styleable groups once during inflation, passes the sizes through
 * ScreenUtil and adds the children. On its first pass only, onMeasure converts this view's own
 * margins the same way and forces the fixed width or height taken from XML. setText, setTextSize,
 * setNameScroll and setInsideImageRes then act on the children built during inflation.
 */
package com.selmetra.appstore.view;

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

import unnamed.ImageCache;
import unnamed.ScreenUtil;

/**
 * 影视搜索元素
 *
 */
public class VideoSearchRelativeLayout extends RelativeLayout {

    /**
     * name显示
     */
    private MarqueeTextView nameText;
    /**
     * Centred image. It is drawn first, so the outer image added after it covers it wherever that
     * image is opaque.
     */
    private ImageView insideImage;

    // 初始化base
    private boolean initialized = false;

    /**
     * Tile size read from Views indexes 1 and 2 and converted with ScreenUtil. onMeasure writes
     * each value over the layout width or height only when it is positive, so 0 leaves the XML
     * size in force.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    // 尺寸换算是否已完成
    private boolean sizeConverted = false;

    /**
     * Code-only construction skips initAttributes, so nameText and insideImage stay null;
     * setNameScroll and setInsideImageRes would then throw, while setText and setTextSize do
     * nothing.
     */
    public VideoSearchRelativeLayout(Context context) {
        super(context);
    }
    public VideoSearchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VideoSearchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化要使用到的属性和组件
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // The flag stops a second call from adding a second set of children to the same layout.
        if (!initialized) {
            initialized = true;
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Views);
            fixedWidth = array.getDimensionPixelSize(1, 0);
            fixedHeight = array.getDimensionPixelSize(2, 0);
            // Index 0 of Views is a resource id, and an absent attribute yields 0. The check below
            // then leaves the outer image without a bitmap, but the view is still added over the
            // tile.
            int outImageId = array.getResourceId(0, 0);
            array.recycle();
            array = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            int insideImageRes = array.getResourceId(0, 0);
            array.recycle();
            array = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            // Missing size attributes default to 0 before the ScreenUtil conversion.
            int insideImageWidth = array.getDimensionPixelSize(0, 0);
            int insideImageHeight = array.getDimensionPixelSize(1, 0);
            array.getDimensionPixelSize(2, 0);
            int nameMargin = array.getDimensionPixelSize(5, 0);
            int nameWidth = array.getDimensionPixelSize(6, 0);
            int nameHeight = array.getDimensionPixelSize(7, 0);
            nameWidth = (int) ScreenUtil.scaleWidth(nameWidth);
            nameHeight = (int) ScreenUtil.scaleHeight(nameHeight);
            insideImageWidth = (int) ScreenUtil.scaleWidth(insideImageWidth);
            insideImageHeight = (int) ScreenUtil.scaleHeight(insideImageHeight);
            array.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            insideImage = new ImageView(context);
            ImageView outImage = new ImageView(context);
            insideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            outImage.setScaleType(ImageView.ScaleType.FIT_XY);
            if (outImageId > 0) {
                outImage.setImageBitmap(ImageCache.loadBitmap(getContext(), outImageId, Bitmap.Config.ARGB_8888));
            }
            if (insideImageRes > 0) {
                insideImage.setImageBitmap(ImageCache.loadBitmap(getContext(), insideImageRes, Bitmap.Config.ARGB_8888));
            }
            // CENTER_IN_PARENT keeps the inner image centred at its own converted size,
            // independent of the tile size set in onMeasure.
            LayoutParams iconLayoutParams = new LayoutParams(insideImageWidth, insideImageHeight);
            iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(insideImage, iconLayoutParams);
            this.addView(outImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            //加入文字
            this.nameText = new MarqueeTextView(context);
            this.nameText.setTextColor(getResources().getColor(R.color.white));
            // nameText is already assigned here, so the null check in setTextSize passes. TextView
            // reads 21 in scaled pixels.
            this.setTextSize(21);
            this.nameText.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams nameParams = new LayoutParams(nameWidth, nameHeight);
            // The label width and height are converted, but the bottom margin is applied as read,
            // without a ScreenUtil pass.
            nameParams.bottomMargin = nameMargin;
            nameParams.addRule(CENTER_HORIZONTAL);
            nameParams.addRule(ALIGN_PARENT_BOTTOM);
            this.addView(nameText, nameParams);
        }
    }

    /**
     * Forwards the flag to the label's selected state. Unlike setText, it has no null check.
     */
    public void setNameScroll(boolean status){
        this.nameText.setSelected(status);
    }

    public void setTextSize(float size){
        if(this.nameText != null){
            this.nameText.setTextSize(size);
        }
    }

    public void setText(String text){
        if(this.nameText != null){
            this.nameText.setText(text);
        }
    }

    /**
     * Loads the resource through ImageCache as an ARGB_8888 bitmap on each call, replacing what
     * the inner image shows. Unlike initialization, the id is passed on without the > 0 check.
     */
    public void setInsideImageRes(int imgRes){
        insideImage.setImageBitmap(ImageCache.loadBitmap(getContext(), imgRes, Bitmap.Config.ARGB_8888));
    }

    public ImageView getInsideImage() {
        return insideImage;
    }

    /**
     * Only delegates, so key handling is RelativeLayout's own.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs once. The flag is set before conversion, so later passes, including the one
        // setLayoutParams requests, leave the margins alone instead of converting them again.
        if (!sizeConverted) {
            sizeConverted = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Layout params come from the parent. If they are absent or have no margins, nothing
            // is converted, but the same params are still set back.
            if (params != null && params instanceof MarginLayoutParams) {
                convertMargins((MarginLayoutParams) params);
                if (fixedWidth > 0) {
                    params.width = fixedWidth;
                }
                if (fixedHeight > 0) {
                    params.height = fixedHeight;
                }
            }
            setLayoutParams(params);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Vertical margins go through scaleHeight and horizontal ones through scaleWidth, matching how
     * widths and heights are converted in initAttributes.
     */
    private void convertMargins(MarginLayoutParams layoutParams) {
        layoutParams.bottomMargin = (int) ScreenUtil.scaleHeight(layoutParams.bottomMargin);
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(layoutParams.topMargin);
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(layoutParams.leftMargin);
        layoutParams.rightMargin = (int) ScreenUtil.scaleWidth(layoutParams.rightMargin);
    }



    /**
     * Only delegates, so state-driven drawable changes follow RelativeLayout.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

}
