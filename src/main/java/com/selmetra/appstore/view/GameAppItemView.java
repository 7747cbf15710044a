/*
 * Builds a grid tile in code: an icon centred at the top, a centred scrolling name of the same
 * width below it and, when the score flag attribute is set, a five-star row under the name.
 * initAttributes reads size, offset and flag attributes once, may load a bitmap background, and
 * links the children through the ids 1 and 2. Callers then fill the name, score and icon, and the
 * first measure pass scales the tile's own margins and applies any fixed size.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

public class GameAppItemView extends RelativeLayout
{

    private SimpleDraweeView iconImg;
    private MarqueeTextView nameView;

    private int fixedWidth = 0;

    private int fixedHeight = 0;

    private boolean attrsLoaded = false;

    private boolean measured = false;

    /**
     * Created only when attribute index 8 of ImageViewRelativeLayout is true; otherwise it stays
     * null and setScore does nothing.
     */
    private StarLinearLayout scoreView;

    /**
     * Builds no children, so the text and score setters do nothing and getIconImageView returns
     * null.
     */
    public GameAppItemView(Context context)
    {
        super(context);
    }

    public GameAppItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GameAppItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Reads Views for the fixed size and the background id, then ImageViewRelativeLayout for the
     * icon width and height (indices 0 and 1), the icon's top offset (index 4) and the score flag
     * (index 8), recycling each TypedArray before the next.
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
            int top = a.getDimensionPixelSize(4,
                                              0);
            boolean showScore = a.getBoolean(8,
                                             false);
            int imageWidth = (int) ScreenUtil.scaleWidth(width);
            int imageHeight = (int) ScreenUtil.scaleHeight(height);
            a.recycle();

            fixedWidth = (int) ScreenUtil.scaleWidth(fixedWidth);
            fixedHeight = (int) ScreenUtil.scaleHeight(fixedHeight);
            // The Views index 0 value is used as a resource id for ImageCache.loadBitmap; zero,
            // the default when the attribute is absent, leaves the background unset.
            if (backColor > 0)
            {
                setBackgroundDrawable(new BitmapDrawable(ImageCache.loadBitmap(getContext(),
                                                                               backColor,
                                                                               Bitmap.Config.ARGB_8888)));
            }

            iconImg = new SimpleDraweeView(context);
            iconImg.setId(1);
            iconImg.setScaleType(ImageView.ScaleType.FIT_XY);

            nameView = new MarqueeTextView(context);
            nameView.setTextColor(getResources().getColor(R.color.white));
            nameView.setId(2);
            nameView.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            // Calls this view's own setTextSize, which reaches nameView only because nameView was
            // assigned just above; an earlier call would find null and skip the change.
            setTextSize(23f);
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(imageWidth,
                                                                              imageHeight);
            lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lay.topMargin = (int) ScreenUtil.scaleHeight(top);
            addView(iconImg,
                    lay);
            // The name box takes the icon's width, so with the centre gravity the text lines up
            // under the icon.
            lay = new RelativeLayout.LayoutParams(imageWidth,
                                                  LayoutParams.WRAP_CONTENT);
            lay.addRule(RelativeLayout.BELOW,
                        1);
            lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lay.topMargin = (int) ScreenUtil.scaleHeight(10);
            addView(nameView,
                    lay);

            if (showScore)
            {

                // The gap between stars is the row width minus five star widths, spread over four
                // gaps; a 200 px row with 30 px stars gives (200 - 150) / 4 = 12.5.
                float star_margin = (getResources().getDimensionPixelSize(R.dimen.star_linear_width) - getResources().getDimensionPixelSize(R.dimen.star_width) * 5) / 4f;

                scoreView = new StarLinearLayout(context,
                                                 (int) ScreenUtil.scaleWidth(star_margin));
                lay = new RelativeLayout.LayoutParams((int) ScreenUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.star_linear_width)),
                                                      LayoutParams.WRAP_CONTENT);
                lay.addRule(RelativeLayout.BELOW,
                            2);
                lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lay.topMargin = (int) ScreenUtil.scaleHeight(10);
                addView(scoreView,
                        lay);

            }
        }
    }

    /**
     * Selecting the name view lets a marquee-ellipsized TextView scroll without holding focus.
     */
    public void setNameScroll(boolean status)
    {
        nameView.setSelected(status);
    }

    /**
     * Applies only to the name view; the value goes to TextView.setTextSize(float), so it is read
     * as sp.
     */
    public void setTextSize(float sizeDp)
    {
        if (nameView != null)
        {
            nameView.setTextSize(sizeDp);
        }
    }

    public void setScore(int score)
    {
        if (scoreView != null)
        {
            scoreView.setScore(score);
        }
    }

    public void setText(String content)
    {
        if (nameView != null)
        {
            nameView.setText(content);
        }
    }

    public SimpleDraweeView getIconImageView()
    {
        return iconImg;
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
     * On the first pass only, scales the tile's own margins, forces the fixed size when it is
     * above zero, then re-applies the params; later passes skip this so the margins are not scaled
     * twice.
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
            setLayoutParams(p);
        }
        super.onMeasure(widthMeasureSpec,
                        heightMeasureSpec);

    }

    /**
     * Horizontal margins use scaleWidth and vertical ones use scaleHeight.
     */
    private void scaleMargins(ViewGroup.MarginLayoutParams params)
    {
        params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
        params.topMargin = (int) ScreenUtil.scaleHeight(params.topMargin);
        params.leftMargin = (int) ScreenUtil.scaleWidth(params.leftMargin);
        params.rightMargin = (int) ScreenUtil.scaleWidth(params.rightMargin);
    }

}
