/*
 * A RelativeLayout menu cell. Only the single-argument constructor inflates grid_item_menu into
 * the cell and looks up its text view, so an instance built from XML attributes has no such child
 * and getTextView returns null.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class GridItem extends RelativeLayout {
    private TextView mTextView = null;

    private Context mContext = null;

    public GridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridItem(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.grid_item_menu, this);
        mTextView = (TextView) findViewById(R.id.gv_item_icon);

    }

    public TextView getTextView() {
        return this.mTextView;
    }
}
