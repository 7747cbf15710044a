/*
 * A RelativeLayout that inflates home_texttitle as a single child in every constructor and exposes
 * that child's left and right text views for callers to fill.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class ImageTextView extends RelativeLayout {

    private TextView textLeft;
    private TextView textRight;
    private Context mcontext;

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mcontext = context;
        // init reads mcontext, so it is assigned first.
        init();
    }

    public ImageTextView(Context context) {
        super(context);
        this.mcontext = context;
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        init();
    }

    public TextView getTextLeft() {
        return textLeft;
    }

    public TextView getTextRight() {
        return textRight;
    }

    public void init() {
        // The layout is inflated with no parent and then added, so its root's XML layout
        // parameters are not applied and addView gives it default ones.
        View v = LayoutInflater.from(mcontext).inflate(R.layout.home_texttitle, null);
        this.addView(v);
        this.textLeft = (TextView) v.findViewById(R.id.textleft);
        this.textRight = (TextView) v.findViewById(R.id.textright);
    }

}
