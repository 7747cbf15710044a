/*
 * A LinearLayout that mirrors a BaseAdapter by removing and re-adding all its children whenever
 * the adapter reports a change. The XML constructor lays the children out vertically; the code
 * constructor lays them out horizontally.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyVGallery extends LinearLayout {
	private Context context;
	private BaseAdapter adapter;
	private View lastView;

	public MyVGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
	}

	public MyVGallery(Context context) {
		super(context);
		this.context = context;
		setOrientation(HORIZONTAL);
	}

	public BaseAdapter getAdatper() {
		return adapter;
	}

	public void setAdapter(final BaseAdapter adapter) {
		// The Handler binds to the calling thread's Looper. The adapter is stored, observed and
		// first filled only when that thread runs the posted task, and getAdatper returns the
		// previous value until then.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				MyVGallery.this.adapter = adapter;
				MyVGallery.this.adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						super.onChanged();
						removeAllViews();
						for (int i = 0; i < MyVGallery.this.adapter.getCount(); i++) {
							lastView = MyVGallery.this.adapter.getView(i, null, null);
							addView(lastView);
						}

					}

					@Override
					public void onInvalidated() {
						super.onInvalidated();
						invalidate();
					}
				});
				MyVGallery.this.adapter.notifyDataSetChanged();
			}
		});

	}

}
