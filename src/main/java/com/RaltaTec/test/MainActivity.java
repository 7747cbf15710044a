/*
 * Activity that shows one layout resource on creation and fills its options menu from the main
 * menu resource.
 */
package com.RaltaTec.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.selmetra.appstore.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_captures_item);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets Android display the inflated options menu.
		return true;
	}

}
