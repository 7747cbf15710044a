package com.selmetra.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the legacy search results whose focusability is switched by the screen
 * (setFocus) once results are shown.
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocus(boolean focus) {
		setFocusable(focus);
		setFocusableInTouchMode(focus);
	}
}
