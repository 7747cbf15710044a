/*
 * Builds a film tile from XML attributes and fixed design sizes: a centred inner image, a
 * full-size background bitmap, a bottom-right icon, a top-left mark and a single-line score text.
 * initAttributes runs once during inflation. It reads three styleable groups, converts sizes with
 * ScreenUtil and adds the five children in drawing order. On its first pass only, onMeasure
 * converts this view's own margins and forces the fixed width or height. Callers fill the tile
 * through setScore and the getters, which hand out the Fresco and ImageView children.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;

import unnamed.ImageCache;
import unnamed.ScreenUtil;

public class VideoSingleRelativeLayout extends RelativeLayout {

    /**
     * 分数显示
     */
    private TextView scoreText;;
    /**
     * Centred image. It is added first, so it is drawn beneath the background and the other
     * children.
     */
    private SimpleDraweeView insideImage;
    private SimpleDraweeView iconImage;
    /**
     * Full-size bitmap from Views index 0, drawn above insideImage. ARGB_8888 keeps its alpha, so
     * transparent parts let the inner image show.
     */
    private ImageView backgroundImage;
    private ImageView markImage;

    /**
     * Converted tile size. onMeasure applies each value only when it is positive, so 0 keeps the
     * XML layout size.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    // 初始化base
    private boolean initialized = false;
    // 尺寸换算是否已完成
    private boolean sizeConverted = false;

    /**
     * Code-only construction skips initAttributes, so every child stays null. setScore then does
     * nothing and the getters return null.
     */
    public VideoSingleRelativeLayout(Context context) {
        super(context);
    }
    public VideoSingleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VideoSingleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化要使用到的属性和组件
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Guards against adding a second set of children if initialization is reached again.
        if (!initialized) {
            initialized = true;
            //获取静态视图的源
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Views);
            fixedWidth = array.getDimensionPixelSize(1, 0);
            fixedHeight = array.getDimensionPixelSize(2, 0);
            int bgImageRes = array.getResourceId(0, 0);
            array.recycle();
            //获取其它复杂视图控件的源
            array = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            array.getResourceId(0, 0);
            array.recycle();
            //获取其它属性的信息
            array = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            int insideImageWidth = array.getDimensionPixelSize(0, 0);
            int insideImageHeight = array.getDimensionPixelSize(1, 0);
            // The score margins stay raw here and are converted only where scoreParams uses them.
            int scoreMargin = array.getDimensionPixelSize(2, 0);
            int scoreMarginBottom = array.getDimensionPixelSize(5, 0);
            int scoreWidth = array.getDimensionPixelSize(6, 0);
            int scoreHeight = array.getDimensionPixelSize(7, 0);
            scoreWidth = (int) ScreenUtil.scaleWidth(scoreWidth);
            scoreHeight = (int) ScreenUtil.scaleHeight(scoreHeight);
            insideImageWidth = (int) ScreenUtil.scaleWidth(insideImageWidth);
            insideImageHeight = (int) ScreenUtil.scaleHeight(insideImageHeight);
            array.recycle();
            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            // No source is set here; getInsideImage hands the view out to be filled.
            insideImage = new SimpleDraweeView(context);
            insideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams iconLayoutParams = new LayoutParams(insideImageWidth, insideImageHeight);
            iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(insideImage, iconLayoutParams);
            this.backgroundImage = new ImageView(context);
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // A value of 0 means the attribute was absent. The background view is still added,
            // empty, so the child order stays the same.
            if (bgImageRes > 0) {
                backgroundImage.setImageBitmap(ImageCache.loadBitmap(getContext(), bgImageRes, Bitmap.Config.ARGB_8888));
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(backgroundImage, params);
            //主要icon显示
            this.iconImage = new SimpleDraweeView(context);
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // These fixed design numbers pass through the same ScreenUtil calls as the attribute
            // sizes, so the icon's size and offsets are converted exactly as the XML sizes are.
            iconParams.width = (int) ScreenUtil.scaleWidth(90);
            iconParams.height = (int) ScreenUtil.scaleHeight(90);
            iconParams.rightMargin = (int) ScreenUtil.scaleWidth(50);
            iconParams.bottomMargin = (int) ScreenUtil.scaleHeight(40);
            iconParams.addRule(ALIGN_PARENT_BOTTOM);
            iconParams.addRule(ALIGN_PARENT_RIGHT);
            this.addView(iconImage, iconParams);
            //主要mark显示
            this.markImage = new ImageView(context);
            markImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams markParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            markParams.width = (int) ScreenUtil.scaleWidth(115);
            markParams.height = (int) ScreenUtil.scaleHeight(49);
            markParams.topMargin = (int) ScreenUtil.scaleHeight(40);
            markParams.leftMargin = (int) ScreenUtil.scaleWidth(28);
            // The mark sits in the top-left corner, opposite the icon and score at bottom-right.
            markParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            markParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.addView(markImage, markParams);
            //分数主要显示
            this.scoreText = new TextView(context);
            this.scoreText.setTextColor(getResources().getColor(R.color.film_score));
            // The text size goes through ScreenUtil here, unlike the plain setTextSize the name
            // labels use.
            ScreenUtil.setTextSizeScaled(this.scoreText, 23);
            // The width is a fixed 50 design units, not the scoreWidth attribute. With
            // setSingleLine, the score is kept to one line inside it.
            LayoutParams scoreParams = new LayoutParams((int) ScreenUtil.scaleWidth(50), scoreHeight);
            scoreParams.rightMargin = (int) ScreenUtil.scaleWidth(scoreMargin);
            scoreParams.bottomMargin = (int) ScreenUtil.scaleHeight(scoreMarginBottom);
            // Pinned to the same bottom-right corner as iconImage and added after it, so where
            // they meet the score draws on top.
            scoreParams.addRule(ALIGN_PARENT_BOTTOM);
            scoreParams.addRule(ALIGN_PARENT_RIGHT);
            this.scoreText.setGravity(Gravity.CENTER_VERTICAL);
            this.scoreText.setSingleLine();
            this.addView(this.scoreText, scoreParams);
        }
    }

    /**
     * scoreText is null only when the view is built from code alone; the text is then dropped
     * silently.
     */
    public void setScore(String text){
        if(this.scoreText != null){
            this.scoreText.setText(text);
        }
    }
    public SimpleDraweeView getIconImage() {
        return iconImage;
    }

    public ImageView getMarkImage() {
        return markImage;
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
        // First pass only. The flag is set up front, so the measure pass triggered by
        // setLayoutParams does not convert the margins a second time.
        if (!sizeConverted) {
            sizeConverted = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Params arrive from the parent. Without margin support nothing is converted, yet the
            // same object is still set back.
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
     * Top and bottom use scaleHeight and left and right use scaleWidth, the same split as widths
     * and heights in initAttributes.
     */
    private void convertMargins(MarginLayoutParams layoutParams) {
        layoutParams.bottomMargin = (int) ScreenUtil.scaleHeight(layoutParams.bottomMargin);
        layoutParams.topMargin = (int) ScreenUtil.scaleHeight(layoutParams.topMargin);
        layoutParams.leftMargin = (int) ScreenUtil.scaleWidth(layoutParams.leftMargin);
        layoutParams.rightMargin = (int)ScreenUtil.scaleWidth(layoutParams.rightMargin);
    }



    /**
     * Only delegates; no state-specific drawing happens here.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

}
