/*
 * Progress dialog with a title, a message, a progress bar, percentage text and a cancel button.
 * setProgressValue moves the bar, then queues message 0 on a ProgressHandler built with this
 * dialog. The bar, the progress text, the message view and the percent format are package-visible
 * for other classes in this package.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ViewScaler;

import java.text.NumberFormat;

public class ProgressDialog extends Dialog {
	ProgressBar progressBar;

	TextView progressText;

	private TextView titleView;

	TextView messageView;

	private Button cancelButton;

	private ProgressHandler progressHandler;

	/**
	 * Whole-percent format for the current locale; in an English locale, 0.456 formats as 46%.
	 */
	NumberFormat percentFormat;

	public ProgressDialog(Context context) {
		super(context, R.style.xbfile_DT_DIALOG_THEME);
		setContentView(R.layout.xbfile_process_dialog);
		// Built before initViews, which creates the handler.
		initPercentFormat();
		initViews();
	}

	private void initViews() {
		progressText = (TextView) findViewById(R.id.progress_text);
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new ProcessCancelListener(this));
        progressHandler = new ProgressHandler(this);
        ViewScaler.scaleView(getWindow().getDecorView());
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * Returns null only when the message view's text is null.
	 */
	public String getMessageText() {
		CharSequence message = messageView.getText();
		if (message != null) {
			return message.toString();
		}
		return null;
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setProgressValue(int value) {
		progressBar.setProgress(value);
		scheduleProgressUpdate();
	}

	private void initPercentFormat() {
		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Sends message 0 only when none is already queued, so rapid updates collapse into one pending
	 * message.
	 */
	private void scheduleProgressUpdate() {
		if (progressHandler != null && !progressHandler.hasMessages(0)) {
			progressHandler.sendEmptyMessage(0);
		}
	}
	public Button getCancelButton() {
		return cancelButton;
	}
	
	
}
