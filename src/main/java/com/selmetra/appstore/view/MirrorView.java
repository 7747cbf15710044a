package com.selmetra.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal menu strip of MenuAlertDialog (a Gallery of the menu items).
 */
public class MirrorView extends Gallery {

	public MirrorView(Context context) {
		super(context);
	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
