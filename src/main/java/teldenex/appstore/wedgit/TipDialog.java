package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;

/** The player's pop-up tip. */
public class TipDialog extends Dialog {
	public TipDialog(Context context) {
		super(context);
	}
}
