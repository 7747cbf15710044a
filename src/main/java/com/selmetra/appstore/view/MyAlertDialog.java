/*
 * Builds the version-check dialog. The Builder collects a title and an optional button listener,
 * and create inflates the layout, fills its texts and keeps the progress bar and result text so
 * later calls can toggle them. The dialog lives in one static field, so the most recent create
 * decides which dialog setDialogCancel and the button callback address. The Builder's progress and
 * text methods work only after create, because they use views found there.
 */
package com.selmetra.appstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class MyAlertDialog extends Dialog {

	/**
	 * Shared by all builders; create overwrites it and setDialogCancel clears it.
	 */
	private static MyAlertDialog dialog;

	/**
	 * AlertDialog的构造方法
	 * 
	 * @param context
	 *            the contex
	 */
	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		// 成员变量定义
		private Context context;
		private String title;
		private String content;
		private DialogInterface.OnClickListener checkButtonClickListener;
		private View contentView;
		private ProgressBar probar;
		private TextView resultText;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContent(String res) {
			this.content = res;
			return this;
		}

		/**
		 * Requires create first, as probar is assigned there.
		 */
		public void setProgressShow() {
			probar.setVisibility(View.VISIBLE);
		}

		public void setProgressCancel() {
			probar.setVisibility(View.INVISIBLE);
		}

		public void setTextShow() {
			resultText.setVisibility(View.VISIBLE);
			resultText.setText(context.getResources().getString(R.string.checkupdateresult));
		}

		public void setTextCancel() {
			resultText.setVisibility(View.INVISIBLE);
		}

		/**
		 * Uses the same text view as the result message, so it replaces whatever result text was
		 * shown.
		 */
		public void setTextNetError() {
			resultText.setVisibility(View.VISIBLE);
			resultText.setText(context.getResources().getString(R.string.http_nonetwork));
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.checkButtonClickListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public MyAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new MyAlertDialog(context, R.style.dialog);
			View layout = inflater.inflate(R.layout.home_update_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.checkupdate_versiontext)).setText(title);
			((TextView) layout.findViewById(R.id.checkupdate_title)).setText(context.getResources().getString(
					R.string.checkupdatetitle1)
					+ "\n" + context.getResources().getString(R.string.checkupdatetitle2) + "\n"
					+ context.getResources().getString(R.string.checkupdatetitle3));
			((TextView) layout.findViewById(R.id.checkupdate_button)).requestFocus();

			// Kept on the builder so the progress and text methods can reach these views after
			// create returns.
			resultText = (TextView) layout.findViewById(R.id.check_dialog_title_result);// 提示文本
			probar = (ProgressBar) layout.findViewById(R.id.checkupdate_progress);// 提示进度条

			// set the check button
			if (checkButtonClickListener != null) {
				((TextView) layout.findViewById(R.id.checkupdate_button))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The static dialog is passed, so the listener receives the latest
								// dialog created by any builder.
								checkButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
			} else {
				// Without a listener the check button is hidden.
				layout.findViewById(R.id.checkupdate_button).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}

		public void setDialogCancel() {
			// Cancels the latest dialog and forgets it; the field stays empty until create runs
			// again.
			dialog.cancel();
			dialog = null;
		}

	}
}
