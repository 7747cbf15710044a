/*
 * Builds a game entry in code: an icon centred vertically on the left, a scrolling name beside it,
 * a gold amount below the name and a badge image after the amount, with a full-size image view
 * laid over everything. initAttributes creates these once from XML attributes scaled through
 * ScreenUtil, and the children reference one another through the fixed ids 33 to 35. Callers fill
 * the name and amount with the setters, and the first measure pass scales the item's own margins
 * and applies any fixed size.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import unnamed.ScreenUtil;

/**
 * Game item with icon, scrolling name, gold amount and badge; the one-argument constructor builds
 * no children, so setNameScroll throws there.
 */
public class GameAboutItem extends RelativeLayout
{

    private ImageView iconImg;

    private MarqueeTextView nameView;

    private LoadTextView goldView;

    private ImageView badgeImg;

    /**
     * From attribute index 1 of Views after scaleWidth; only a value above zero overrides the
     * width in onMeasure.
     */
    private int fixedWidth = 0;

    /**
     * Same as fixedWidth for height, from index 2 and scaleHeight.
     */
    private int fixedHeight = 0;

    /**
     * Keeps the children from being created twice.
     */
    private boolean attrsLoaded = false;

    /**
     * True after the first onMeasure, which stops the margins from being scaled again on every
     * later pass.
     */
    private boolean measured = false;

    public GameAboutItem(Context context)
    {
        super(context);
    }

    public GameAboutItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GameAboutItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Each TypedArray is recycled before the next styleable is read; the icon size comes from
     * indices 0 and 1 of ImageViewRelativeLayout, scaled by width and by height.
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {
        if (!attrsLoaded)
        {
            attrsLoaded = true;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            fixedWidth = a.getDimensionPixelSize(1, 0);
            fixedHeight = a.getDimensionPixelSize(2, 0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            int width = a.getDimensionPixelSize(0,
                                                0);
            int height = a.getDimensionPixelSize(1,
                                                 0);
            ImageView background = new ImageView(context);
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            int imageWidth = (int) ScreenUtil.scaleWidth(width);
            int imageHeight = (int) ScreenUtil.scaleHeight(height);
            a.recycle();

            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            iconImg = new ImageView(context);
            iconImg.setId(33);
            iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(imageWidth,
                                                                              imageHeight);
            // CENTER_VERTICAL centres the icon in the item's height, and the name and amount hang
            // off it through RIGHT_OF and ALIGN_TOP.
            lay.addRule(CENTER_VERTICAL);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(40);
            addView(iconImg,
                    lay);

            nameView = new MarqueeTextView(context);
            nameView.setTextColor(getResources().getColor(R.color.white));
            nameView.setId(34);
            setViewTextSize(26,
                            nameView);
            lay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                  LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.RIGHT_OF,
                        33);
            // ALIGN_TOP with the icon plus a 15 top margin places the name a little below the
            // icon's top edge.
            lay.addRule(RelativeLayout.ALIGN_TOP,
                        33);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(25);
            lay.topMargin = (int) ScreenUtil.scaleHeight(15);
            lay.width = (int) ScreenUtil.scaleWidth(200);
            addView(nameView,
                    lay);

            goldView = new LoadTextView(context);

            // A fixed ARGB colour literal rather than a colour resource; it is fully opaque
            // because the alpha byte is FF.
            goldView.setTextColor(0xFFFEED6A);
            goldView.setId(35);
            setViewTextSize(26,
                            goldView);
            lay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                  LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.RIGHT_OF,
                        33);
            lay.addRule(RelativeLayout.BELOW,
                        34);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(25);
            lay.topMargin = (int) ScreenUtil.scaleHeight(15);
            addView(goldView,
                    lay);

            badgeImg = new ImageView(context);
            badgeImg.setScaleType(ImageView.ScaleType.FIT_XY);
            lay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                  LayoutParams.WRAP_CONTENT);
            // Sits to the right of the amount (id 35) and below the name, so it moves when the
            // amount text grows.
            lay.addRule(RelativeLayout.RIGHT_OF,
                        35);
            lay.addRule(RelativeLayout.BELOW,
                        34);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(15);
            lay.topMargin = (int) ScreenUtil.scaleHeight(25);
            badgeImg.setBackgroundResource(R.drawable.choujiang_gold);
            addView(badgeImg,
                    lay);

            lay = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                  LayoutParams.MATCH_PARENT);
            // Added last, so it is drawn above every other child, and MATCH_PARENT makes it cover
            // the whole item.
            addView(background,
                    lay);
        }
    }

    /**
     * Selecting the name view lets a marquee-ellipsized TextView scroll without holding focus.
     */
    public void setNameScroll(boolean status)
    {
        nameView.setSelected(status);
    }

    public ImageView getIconImg()
    {
        return iconImg;
    }

    /**
     * With the one-argument constructor goldView is null, and this call does nothing.
     */
    public void setGoldText(String gold)
    {
        if (goldView != null)
        {
            goldView.setText(gold);
        }
    }

    public void setNameText(String text)
    {
        if (nameView != null)
        {
            nameView.setText(text);
        }
    }

    public void setViewTextSize(float sizeDp,
                                TextView view)
    {
        if (view != null)
        {
            view.setTextSize(sizeDp);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
    }

    /**
     * On the first pass only, scales the item's own margins and forces any fixed size before the
     * superclass measures; later passes skip straight to the superclass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec)
    {
        if (!measured)
        {
            measured = true;
            ViewGroup.LayoutParams p = getLayoutParams();
            if (p != null)
                if (p instanceof ViewGroup.MarginLayoutParams)
                {
                    scaleMargins((ViewGroup.MarginLayoutParams) p);
                    if (fixedWidth > 0)
                    {
                        p.width = fixedWidth;
                    }
                    if (fixedHeight > 0)
                    {
                        p.height = fixedHeight;
                    }
                }
            // setLayoutParams requests a new layout, so the parent uses the changed margins and
            // size.
            setLayoutParams(p);
        }
        super.onMeasure(widthMeasureSpec,
                        heightMeasureSpec);

    }

    /**
     * Vertical margins use scaleHeight and horizontal ones use scaleWidth, matching the axis each
     * margin lies on.
     */
    private void scaleMargins(ViewGroup.MarginLayoutParams params)
    {
        params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
        params.topMargin = (int) ScreenUtil.scaleHeight(params.topMargin);
        params.leftMargin = (int) ScreenUtil.scaleWidth(params.leftMargin);
        params.rightMargin = (int) ScreenUtil.scaleWidth(params.rightMargin);
    }

}
