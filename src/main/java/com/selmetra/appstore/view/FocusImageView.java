/*
 * An image view built on RobustImageView that stores a saved position, a saved view and an integer
 * type for its callers; this class only keeps these values and never reads them itself.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FocusImageView extends RobustImageView
{

    private float beforeX;

    private float beforeY;

    private View beforeView;

    private int type;

    public FocusImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public FocusImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FocusImageView(Context context)
    {
        super(context);
    }

    public float getBeforeX()
    {
        return beforeX;
    }

    public void setBeforeX(float beforeX)
    {
        this.beforeX = beforeX;
    }

    public float getBeforeY()
    {
        return beforeY;
    }

    public void setBeforeY(float beforeY)
    {
        this.beforeY = beforeY;
    }

    public View getBeforeView()
    {
        return beforeView;
    }

    public void setBeforeView(View beforeView)
    {
        this.beforeView = beforeView;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Calls setImageResource only when ids differs from the inherited sourceId, so a repeated
     * request for the current image skips the reload; this override does not itself update
     * sourceId.
     */
    @Override
    public void setSourceId(int ids)
    {
        if (sourceId != ids)
            this.setImageResource(ids);
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public void setX(float x)
    {
        super.setX(x);
    }

    @Override
    public void setY(float y)
    {
        super.setY(y);
    }

}
