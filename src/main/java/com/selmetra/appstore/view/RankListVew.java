/*
 * A vertical LinearLayout filled from a BaseAdapter, with one child per adapter position.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class RankListVew extends LinearLayout {

	private static final String TAG = RankListVew.class.getSimpleName();
	private Context context;
	private View lastView;

	public RankListVew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
	}

	public RankListVew(Context context) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
	}

	public void setAdapter(final BaseAdapter adapter) {
		// Rebuilds synchronously and registers no observer, so adapter changes appear only after
		// setAdapter is called again. An empty adapter leaves no children.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			lastView = adapter.getView(i, null, null);
			addView(lastView);
		}

	}

}
