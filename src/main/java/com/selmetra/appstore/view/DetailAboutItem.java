/*
 * Builds a detail row entirely in code: an image icon, a scrolling name, download and size lines
 * beside it, and a five-star score row below them, all sized from XML attributes passed through
 * ScreenUtil. initAttributes creates and positions the children once and links them through fixed
 * integer ids used in RelativeLayout rules. Callers then fill the children through the text,
 * colour, score and icon accessors. On the first measure pass the item rewrites its own layout
 * params, scaling its margins and forcing the fixed size when one was given.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;

import unnamed.ScreenUtil;

/**
 * Item with icon, scrolling name, two text lines and a star row, all created in code from XML
 * attributes; the one-argument constructor builds them from the defaults.
 */
public class DetailAboutItem extends RelativeLayout
{

    private SimpleDraweeView iconImg;
    private MarqueeTextView nameView;
    private LoadTextView downView;
    private LoadTextView sizeView;

    /**
     * Item width from attribute index 1 of Views, passed through ScreenUtil.scaleWidth in
     * initAttributes; onMeasure applies it only when it is above zero.
     */
    private int fixedWidth = 0;

    /**
     * Height counterpart of fixedWidth, from index 2 and scaleHeight; zero leaves the height in
     * the layout params untouched.
     */
    private int fixedHeight = 0;

    /**
     * Guards initAttributes so the children are created and added only once per instance.
     */
    private boolean attrsLoaded = false;

    /**
     * Set on the first onMeasure so the margin scaling and fixed size are applied a single time;
     * later passes go straight to the superclass.
     */
    private boolean measured = false;

    private StarLinearLayout scoreView;

    public DetailAboutItem(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public DetailAboutItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DetailAboutItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Reads three styleables, recycling each TypedArray before the next is obtained, then creates
     * the children. The icon size comes from indices 0 and 1 of ImageViewRelativeLayout and the
     * item size from Views.
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {
        if (!attrsLoaded)
        {
            attrsLoaded = true;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Views);
            fixedWidth = a.getDimensionPixelSize(1, 0);
            fixedHeight = a.getDimensionPixelSize(2, 0);
            int backColor = a.getResourceId(0,
                                            0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
            int imageId = a.getResourceId(0,
                                          0);
            a.recycle();

            a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRelativeLayout);
            int width = a.getDimensionPixelSize(0,
                                                0);
            int height = a.getDimensionPixelSize(1,
                                                 0);
            int corner = a.getDimensionPixelSize(4,
                                                 0);
            ImageView background = new ImageView(context);
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            int imageWidth = (int) ScreenUtil.scaleWidth(width);
            int imageHeight = (int) ScreenUtil.scaleHeight(height);
            a.recycle();

            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            iconImg = new SimpleDraweeView(context);
            // The RIGHT_OF and BELOW rules below refer to the ids 17 to 20, so changing one id
            // means changing every rule that names it.
            iconImg.setId(17);
            iconImg.setScaleType(ImageView.ScaleType.FIT_XY);

            nameView = new MarqueeTextView(context);
            nameView.setTextColor(getResources().getColor(R.color.white));
            nameView.setId(18);
            // setViewTextSize passes 20 to TextView.setTextSize(float), which reads the value as
            // scaled pixels (sp).
            setViewTextSize(20,
                            nameView);
            downView = new LoadTextView(context);
            downView.setTextColor(getResources().getColor(R.color.white));
            downView.setId(19);
            setViewTextSize(20,
                            downView);
            sizeView = new LoadTextView(context);
            sizeView.setTextColor(getResources().getColor(R.color.white));
            sizeView.setId(20);
            setViewTextSize(15,
                            sizeView);

            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(imageWidth,
                                                                            imageHeight);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(50);
            lay.topMargin = (int) ScreenUtil.scaleWidth(50);
            addView(iconImg,
                    lay);

            lay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.RIGHT_OF,
                      17);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(20);
            lay.topMargin = (int) ScreenUtil.scaleHeight(46);
            // Setting width after construction replaces WRAP_CONTENT, so the name box stays this
            // wide whatever the length of the text.
            lay.width = (int) ScreenUtil.scaleWidth(200);
            addView(nameView,
                    lay);
            lay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.RIGHT_OF,
                      17);
            lay.addRule(RelativeLayout.BELOW,
                      18);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(20);
            lay.topMargin = (int) ScreenUtil.scaleHeight(5);
            addView(downView,
                    lay);
            // The size line follows the download line on its row.
            lay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.RIGHT_OF,
                      19);
            lay.addRule(RelativeLayout.BELOW,
                      18);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(20);
            lay.topMargin = (int) ScreenUtil.scaleHeight(5);
            addView(sizeView,
                    lay);

            // The row width minus five star widths gives the space left for gaps, split over the
            // four gaps between the stars; for a 200 px row and 30 px stars, (200 - 150) / 4 =
            // 12.5.
            float star_margin = (getResources().getDimensionPixelSize(R.dimen.star_linear_width) - getResources().getDimensionPixelSize(R.dimen.star_width) * 5) / 4f;

            scoreView = new StarLinearLayout(context,
                                             (int) ScreenUtil.scaleWidth(star_margin));
            lay = new RelativeLayout.LayoutParams((int) ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.star_linear_width)),
                                                LayoutParams.WRAP_CONTENT);
            // Anchored below the download line (id 19), so the stars sit under the download and
            // size row.
            lay.addRule(RelativeLayout.BELOW,
                      19);
            lay.addRule(RelativeLayout.RIGHT_OF,
                      17);
            lay.leftMargin = (int) ScreenUtil.scaleWidth(20);
            lay.topMargin = (int) ScreenUtil.scaleHeight(5);
            addView(scoreView,
                    lay);

            lay = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Toggles the name view's selected state; a TextView with marquee ellipsizing scrolls only
     * while it is selected or focused.
     */
    public void setNameScroll(boolean status)
    {
        nameView.setSelected(status);
    }

    public void setViewTextSize(float sizeDp,
                                TextView view)
    {
        if (view != null)
        {
            view.setTextSize(sizeDp);
        }
    }

    /**
     * The argument goes straight to setTextColor(int), so it must be an ARGB colour value, not a
     * resource id.
     */
    public void setTextDownColor(int id)
    {
        downView.setTextColor(id);
    }

    public void setTextSizeColor(int id)
    {
        sizeView.setTextColor(id);
    }

    public void setNameText(String text)
    {
        if (nameView != null)
        {
            nameView.setText(text);
        }
    }

    public void setDownText(String text)
    {
        if (downView != null)
        {
            downView.setText(text);
        }
    }

    public void setSizeText(String text)
    {
        if (sizeView != null)
        {
            sizeView.setText(text);
        }
    }

    /**
     * Exposes the drawee so callers can load the icon image themselves; nothing in this class sets
     * its content.
     */
    public SimpleDraweeView getIconImg()
    {
        return iconImg;
    }

    /**
     * Does nothing when scoreView is null; otherwise the value is handed to StarLinearLayout
     * unchanged.
     */
    public void setScore(int score)
    {
        if (scoreView != null)
        {
            scoreView.setScore(score);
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
     * On the first pass only, rewrites this item's own layout params and re-applies them before
     * the normal measure. A second run would scale the already scaled margins again; with a factor
     * of 1.5, for example, a margin of 10 would become 15 and then 22.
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
            // Re-assigning the params requests a new layout, so the parent places the item with
            // the new margins and size.
            setLayoutParams(p);
        }
        super.onMeasure(widthMeasureSpec,
                        heightMeasureSpec);

    }

    private void scaleMargins(ViewGroup.MarginLayoutParams params)
    {
        params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
        params.topMargin = (int) ScreenUtil.scaleHeight(params.topMargin);
        params.leftMargin = (int) ScreenUtil.scaleWidth(params.leftMargin);
        params.rightMargin = (int) ScreenUtil.scaleWidth(params.rightMargin);
    }

}
