package teldenex.appstore.wedgit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selmetra.appstore.R;

/** A yes/no question: OK and Cancel buttons with their listeners. */
class ConfirmDialogBuilder {
	private final Context context;
	private final boolean cancelable;
	private String message;
	private DialogInterface.OnClickListener positive;
	private DialogInterface.OnClickListener negative;

	ConfirmDialogBuilder(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	ConfirmDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	ConfirmDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
		positive = listener;
		return this;
	}

	ConfirmDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
		negative = listener;
		return this;
	}

	Dialog create() {
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(R.string.old_ok, positive).setNegativeButton(android.R.string.cancel, negative).create();
	}
}
