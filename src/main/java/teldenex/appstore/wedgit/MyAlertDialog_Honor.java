/*
 * Shows the dialog_honor layout in the shared dialog style; no views or behaviour are added in
 * code.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.selmetra.appstore.R;

/**
 * Dialog模版类
 *
 */
public class MyAlertDialog_Honor extends Dialog {
	private Context context;

	public MyAlertDialog_Honor(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Uses the app's dialog style; the theme constructor lets a caller choose a different one.
	 */
	public MyAlertDialog_Honor(Context context) {
		this(context, R.style.dialog);
	}

	public MyAlertDialog_Honor(Context context, String url, String pkg) {
		this(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_honor);
	}
}
