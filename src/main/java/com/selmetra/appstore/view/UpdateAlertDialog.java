/*
 * Builds a themed update prompt with a version title, a content text and up to three buttons. The
 * Builder collects the texts and listeners, and create() inflates the layout, fills both text
 * views and wires each supplied listener to its button. Each press is forwarded to the caller's
 * listener with the built dialog and a distinct button constant, so one shared listener can tell
 * the buttons apart. Setters must run before create(), because create() reads the fields only at
 * that moment.
 */
package com.selmetra.appstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.R;

/**
 *  更新弹出窗口
 */

public class UpdateAlertDialog extends Dialog {

	public UpdateAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public UpdateAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String titleVersion;
		private String titleContent;
		/**
		 * Inside a Dialog subclass the simple name OnClickListener resolves to
		 * DialogInterface.OnClickListener, so callers receive the dialog and a button id rather
		 * than a View.
		 */
		private OnClickListener updateButtonClickListener;
		private OnClickListener nextButtonClickListener;
		private OnClickListener noRemindButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置标题版本
		 * 
		 * @param title
		 */
		public void setTitle(String title) {
			this.titleVersion = title;
		}
		
		/**
		 * 设置标题内容
		 * 
		 * @param title
		 */
		public void setTitleContent(String title) {
			this.titleContent = title;
		}

		/**
		 * 设置立即更新按钮
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setUpdateButton(OnClickListener listener) {
			this.updateButtonClickListener = listener;
			return this;
		}
		
		/**
		 * 设置下次再说按钮
		 * 
		 * @param listener
		 * @return
		 */
		public Builder setNextButton(OnClickListener listener) {
			this.nextButtonClickListener = listener;
			return this;
		}
		
		/**
		 * 设置下次不再提醒按钮
		 * @param listener
		 * @return
		 */
		public Builder setNoRemindButton(OnClickListener listener) {
			this.noRemindButtonClickListener = listener;
			return this;
		}

		/**
		 * A null title or content leaves its text view empty, because TextView shows null text as
		 * an empty string.
		 */
		public UpdateAlertDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing R.style.dialog applies the app's dialog theme instead of the platform
			// default.
			final UpdateAlertDialog dialog = new UpdateAlertDialog(context, R.style.dialog);
			View layout = inflater.inflate(R.layout.home_update_dialog1, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.dialog_update_title_version)).setText(titleVersion);
			((TextView) layout.findViewById(R.id.dialog_update_title_content)).setText(titleContent);
			// 立即更新
			if (updateButtonClickListener != null) {
				((TextView) layout.findViewById(R.id.dialog_update_but_update))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The update button reports BUTTON_POSITIVE, the later button
								// BUTTON_NEGATIVE and the no-remind button BUTTON_NEUTRAL, which
								// is how a shared listener distinguishes the three choices.
								updateButtonClickListener.onClick(dialog,
										DialogInterface.BUTTON_POSITIVE);
							}
						});
				((TextView) layout.findViewById(R.id.dialog_update_but_update)).requestFocus();
			} 
			// 下次再说
			if(nextButtonClickListener != null) {
				((TextView) layout.findViewById(R.id.dialog_update_but_next))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						nextButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			//下次不再提醒
			if(noRemindButtonClickListener != null) {
				((TextView) layout.findViewById(R.id.dialog_update_but_noremind))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						noRemindButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEUTRAL);
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
