package com.obdevo.tv.view.dialog;

import android.content.DialogInterface;

import com.obdevo.tv.utils.ExceptionLogger;

/**
 * Handles the OK button of TextInputDialog.
 */
class TextInputOkListener implements DialogInterface.OnClickListener {

	final TextInputDialog dialog;

	TextInputOkListener(TextInputDialog dialog) {
		this.dialog = dialog;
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
