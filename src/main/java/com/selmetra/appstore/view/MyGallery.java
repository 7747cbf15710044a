/*
 * Horizontal LinearLayout that builds one child view per adapter item. setAdapter posts the
 * adapter hookup to the Handler's thread. The hookup registers a DataSetObserver that clears and
 * recreates all children on every change, and then fires one change to build the first set.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyGallery extends LinearLayout {
	private Context context;
	private BaseAdapter adapter;
	private View currentView;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	public MyGallery(Context context){
		super(context);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public BaseAdapter getAdatper() {
		return adapter;
	}

	public void setAdapter(final BaseAdapter adapter) {
		Handler handler = new Handler();
		// Because the hookup is posted, getAdatper keeps returning the previous adapter until the
		// posted Runnable runs.
		handler.post(new Runnable() {

			@Override
			public void run() {
				MyGallery.this.adapter = adapter;
				// Each setAdapter call registers one more observer on the adapter it is given.
				MyGallery.this.adapter.registerDataSetObserver(new DataSetObserver() {

					@Override
					public void onChanged() {
						super.onChanged();

						MyGallery.this.removeAllViews();

						for (int i = 0; i < (MyGallery.this.adapter.getCount()); i++) {
							// Views are always created fresh, with no convertView and no parent,
							// and currentView ends up holding the last item's view. An empty
							// adapter leaves the layout with no children.
							currentView = MyGallery.this.adapter.getView(i, null, null);
							MyGallery.this.addView(currentView);
						}
					}

					@Override
					public void onInvalidated() {
						super.onInvalidated();

						MyGallery.this.invalidate();
					}

				});
				// Triggers onChanged once, so the children appear without waiting for the caller's
				// first data change.
				MyGallery.this.adapter.notifyDataSetChanged();
			}

		});
	}
}
