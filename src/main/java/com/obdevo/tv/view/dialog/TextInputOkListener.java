package com.obdevo.tv.view.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.obdevo.tv.utils.ExceptionLogger;

/**
 * Handles the OK button of TextInputDialog. Set on the button view itself, it keeps the alert from
 * dismissing the dialog after every click.
 */
class TextInputOkListener implements DialogInterface.OnClickListener, View.OnClickListener {

	final TextInputDialog dialog;

	TextInputOkListener(TextInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}

		// inputText is stored before validation, so rejected text is kept as well.
		dialog.inputText = dialog.inputField.getText().toString();

		// If validation fails the listener returns and skips dismiss.
		if (!dialog.validator.validate(dialog.inputText)) {
			return;
		}

		try {
			dialog.dismiss();

		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}
}
