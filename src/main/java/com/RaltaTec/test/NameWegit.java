/*
 * A TextView subclass with only the single-Context constructor, used from code rather than from
 * XML layouts.
 */
package com.RaltaTec.test;

import android.content.Context;
import android.widget.TextView;

public class NameWegit extends TextView {

	public NameWegit(Context context) {
		super(context);
	}

}
