/*
 * Shows a verification code that the user enters on a PC to bind this device. The Builder stores
 * the code, and create() inflates the binding layout, renders a fixed HTML instruction through
 * Html.fromHtml, shows the code, and makes the OK button dismiss the dialog.
 */
package com.selmetra.appstore.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmetra.appstore.R;

/**
 * 用户绑定弹出窗口
 *
 */

public class UserBindingDialog extends Dialog {

	public UserBindingDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String checkNum;

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * 设置验证码
		 * @param checkNum
		 * @return
		 */
		public Builder setCheckNum(String checkNum) {
			// The code is shown exactly as given, with no trimming or case change; a null code
			// leaves the field empty.
			this.checkNum = checkNum;
			return this;
		}

		public UserBindingDialog create() {
			String title = "<html><p>请在PC上登录<b><font color=\"#00BFFF\"><a href=\"\"> account.example </a></font></b>, 请输入以下验证码</p><p> ( 区分大小写) 绑定您的机器，以进行购买。</p></html>";
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final UserBindingDialog dialog = new UserBindingDialog(context, R.style.dialog);
			View bindingView = inflater.inflate(R.layout.install_bind_dialog, null);
			((TextView) bindingView.findViewById(R.id.tv_user_binding_title)).setText(Html.fromHtml(title));
			((TextView) bindingView.findViewById(R.id.tv_user_dialog_checkNum)).setText(checkNum);
			Button btn_ok = ((Button) bindingView.findViewById(R.id.btn_user_dialog_ok));
			// Focusing OK first lets key navigation confirm the dialog straight away.
			btn_ok.requestFocus();
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The width follows the content while the height is fixed at 410 pixels, whatever the
			// text length.
			dialog.setContentView(bindingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,410));
			return dialog;
		}
	}
}
