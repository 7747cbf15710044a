package teldenex.appstore.wedgit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selmetra.appstore.R;

/** Shown on Back in the player: leave the player (OK) or stay (Cancel). */
public class KeyMenuDialog extends AlertDialog {
	public KeyMenuDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.exit_player));
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.old_ok), listener);
	}

	public void setNegativeListener(DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), listener);
	}
}
