/*
 * Two-button confirmation dialog with a message, a cancel button and a confirm button. A null or
 * empty text leaves the layout's own text in place. Both buttons just dismiss by default. Callers
 * get the buttons through the getters to install their own listeners after construction.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ViewScaler;

/**
 * 基于Dialog封装Dialog - 提示确认对话框
 *
 */
public class ConfirmDialog extends Dialog{
	private Button cancelButton;
	
	private Button confirmButton;
	
	private TextView titleView;

	public ConfirmDialog(Context context, String message, String backText,
			String confirmText) {
		super(context, R.style.xbfile_DT_DIALOG_THEME);
		setupViews(message, backText, confirmText);
	}
	
	private void setupViews(String message, String backText, String confirmText) {
		setContentView(R.layout.xbfile_confirm_dialog);
		titleView = (TextView) findViewById(R.id.title);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
	
		if (message != null && !TextUtils.isEmpty(message)) {
			titleView.setText(message);
		}
		if (backText != null && !TextUtils.isEmpty(backText)) {
			cancelButton.setText(backText);
		}
		if (confirmText != null && !TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
		// Applied after setContentView so ViewScaler sees the inflated layout.
		ViewScaler.scaleView(getWindow().getDecorView());
		cancelButton.setOnClickListener(new CancelButtonListener(this));
		confirmButton.setOnClickListener(new ConfirmButtonListener(this));
	}
	
	
	public Button getCancelButton() {
		return cancelButton;
	}
	
	public Button getConfirmButton() {
		return confirmButton;
	}
}
