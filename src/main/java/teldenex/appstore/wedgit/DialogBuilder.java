package teldenex.appstore.wedgit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selmetra.appstore.R;

/**
 * The players' message dialogs: a message with a confirm button and, when a retry listener is
 * set, a retry button.
 */
public class DialogBuilder {
	private final Context context;
	private final boolean cancelable;
	private String message;
	private DialogInterface.OnClickListener retryListener;
	private DialogInterface.OnClickListener confirmListener;

	public DialogBuilder(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	public DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public DialogBuilder setRetryListener(DialogInterface.OnClickListener listener) {
		this.retryListener = listener;
		return this;
	}

	public DialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
		this.confirmListener = listener;
		return this;
	}

	public Dialog create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(R.string.old_ok, confirmListener);
		if (retryListener != null) {
			builder.setNegativeButton(R.string.old_retry, retryListener);
		}
		return builder.create();
	}
}
