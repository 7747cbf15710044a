/*
 * Builds a tile with a centred inner Fresco image, a full-size background bitmap over it and a
 * bottom-centred marquee name label. initAttributes runs once from the XML constructors. It reads
 * three styleable groups, converts sizes with ScreenUtil and adds the children in drawing order.
 * On its first pass only, onMeasure converts this view's margins and forces the fixed width or
 * height. Callers then fill the tile via setText, setTextSize, setNameScroll and the inner image
 * getter.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;

import unnamed.ImageCache;
import unnamed.ScreenUtil;

public class VideoZhuanRelativeLayout extends RelativeLayout {

    /**
     * name显示
     */
    private MarqueeTextView nameText;
    /**
     * Centred image with no source set here. getInsideImage exposes it, and it is drawn beneath
     * the background.
     */
    private SimpleDraweeView insideImage;

    // 初始化base
    private boolean initialized = false;

    /**
     * Tile size from Views indexes 1 and 2 after ScreenUtil conversion. onMeasure forces each
     * value only if it is positive.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;
    // 尺寸换算是否已完成
    private boolean sizeConverted = false;

    /**
     * Code-only construction skips initAttributes; setNameScroll then throws on a null nameText.
     */
    public VideoZhuanRelativeLayout(Context context) {
        super(context);
    }
    /**
     * Inflation path: the children exist once this returns, which the setters rely on.
     */
    public VideoZhuanRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VideoZhuanRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化要使用到的属性和组件
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Set first, so a repeated call cannot add the children twice.
        if (!initialized) {
            initialized = true;
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Views);
            fixedWidth = array.getDimensionPixelSize(1, 0);
            fixedHeight = array.getDimensionPixelSize(2, 0);
            // Read as a resource id and later decoded as a bitmap; 0 means the attribute was
            // absent.
            int bgColor = array.getResourceId(0, 0);
            array.recycle();
            array = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            array.getResourceId(0, 0);
            array.recycle();
            array = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            int insideImageWidth = array.getDimensionPixelSize(0, 0);
            int insideImageHeight = array.getDimensionPixelSize(1, 0);
            array.getDimensionPixelSize(2, 0);
            // The label margin keeps its raw value, while the label width and height pass through
            // ScreenUtil below.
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
            //内部图标
            insideImage = new SimpleDraweeView(context);
            insideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Sized from the converted attributes and centred, independent of the tile size forced
            // in onMeasure.
            LayoutParams iconLayoutParams = new LayoutParams(insideImageWidth, insideImageHeight);
            iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(insideImage, iconLayoutParams);
            //底部背景显示
            ImageView background = new ImageView(context);
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            // With no resource, the view is still added empty, so nameText stays the topmost
            // child.
            if (bgColor > 0) {
                // ARGB_8888 keeps alpha, so transparent parts of this background show the
                // image beneath.
                background.setImageBitmap(ImageCache.loadBitmap(getContext(), bgColor, Bitmap.Config.ARGB_8888));
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(background, params);
            //文字显示效果
            this.nameText = new MarqueeTextView(context);
            this.nameText.setTextColor(getResources().getColor(R.color.white));
            // nameText is assigned above, so the null check in setTextSize passes, and 21 is
            // applied in TextView's scaled-pixel unit.
            this.setTextSize(21);
            this.nameText.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams nameParams = new LayoutParams(nameWidth, nameHeight);
            nameParams.bottomMargin = nameMargin;
            nameParams.addRule(CENTER_HORIZONTAL);
            nameParams.addRule(ALIGN_PARENT_BOTTOM);
            this.addView(nameText, nameParams);
        }
    }

    /**
     * Forwards the flag to the label's selected state, without the null check the text setters
     * have.
     */
    public void setNameScroll(boolean status){
        this.nameText.setSelected(status);
    }

    public void setTextSize(float size){
        if(this.nameText != null){
            this.nameText.setTextSize(size);
        }
    }

    /**
     * Ignored silently if the view was built from code alone.
     */
    public void setText(String text){
        if(this.nameText != null){
            this.nameText.setText(text);
        }
    }

    public SimpleDraweeView getInsideImage() {
        return insideImage;
    }

    /**
     * Only delegates to RelativeLayout.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Conversion happens once. Setting the flag first keeps the measure pass that
        // setLayoutParams requests from converting the margins again.
        if (!sizeConverted) {
            sizeConverted = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Params without margins are left as they are but still set back.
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
     * Vertical margins go through scaleHeight and horizontal ones through scaleWidth, matching
     * initAttributes.
     */
    private void convertMargins(MarginLayoutParams layoutParams) {
        layoutParams.bottomMargin = (int) ScreenUtil.scaleHeight(layoutParams.bottomMargin);
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(layoutParams.topMargin);
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(layoutParams.leftMargin);
        layoutParams.rightMargin = (int) ScreenUtil.scaleWidth(layoutParams.rightMargin);
    }



    /**
     * Only delegates.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

}
