/*
 * Dialog that shows a file's title, size, modification time and path. It closes through its
 * confirm button or a touch outside. showFileInfo builds, fills and shows it in one call. The
 * views are found once at construction, and the setters write to them directly. show() removes the
 * size row when no size text was set, so a missing size leaves no empty row.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ViewScaler;

/**
 * 基于Dialog封装Dialog - 文件信息对话框
 * 
 */
public class InfoDialog extends Dialog {
	private TextView titleView;
	private TextView fileSizeView;
	private TextView modifyTimeView;
	private TextView filePathView;
	private Button confirmButton;
	private TextView sizeTextView;
	
	public InfoDialog(Context context) {
		super(context, R.style.xbfile_DT_DIALOG_THEME);
		setContentView(R.layout.xbfile_file_info_dialog);
		setCanceledOnTouchOutside(true);
		initViews();
	}
	
	private void initViews() {
		sizeTextView = (TextView)findViewById(R.id.size_text);
		titleView = (TextView) findViewById(R.id.title);
		fileSizeView = (TextView) findViewById(R.id.file_size);
		modifyTimeView = (TextView) findViewById(R.id.modify_time);
		filePathView = (TextView) findViewById(R.id.file_path);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		// Replaced by setConfirmListener when the caller supplies a listener of its own.
		confirmButton.setOnClickListener(new InfoCancelListener(this));
		confirmButton.requestFocus();
		ViewScaler.scaleView(getWindow().getDecorView());
	}
	
	/**
	 * The setters run before show(), so the size check there sees the final text. A null
	 * onClickListener keeps the default cancel behaviour.
	 */
	public static InfoDialog showFileInfo(Context context,
                                          CharSequence title,
                                          CharSequence size,
                                          CharSequence modifyTime,
                                          CharSequence filePath,
                                          boolean cancleable,
                                          DialogInterface.OnCancelListener onCancelListener,
                                          View.OnClickListener onClickListener) {
		InfoDialog dialog = new InfoDialog(context);
		dialog.setTitleText(title);
		dialog.setFileSize(size);
		dialog.setModifyTime(modifyTime);
		dialog.setFilePath(filePath);
		dialog.setCancelable(cancleable);
		dialog.setOnCancelListener(onCancelListener);
		dialog.setConfirmListener(onClickListener);
		dialog.show();
		return dialog;
	}
	
	public void setTitleText(CharSequence title) {
		titleView.setText(title);
	}
	
	public void setFileSize(CharSequence fileSize) {
		// A null size leaves the text unchanged; if it stays empty, show() removes the size row.
		if (fileSize != null) {
			fileSizeView.setText(fileSize);
		}
	}
	
	public void setModifyTime(CharSequence modifyTime) {
		modifyTimeView.setText(modifyTime);
	}
	
	public void setFilePath(CharSequence filePath) {
		filePathView.setText(filePath);
	}

	public void setConfirmListener(View.OnClickListener confirmListener) {
		if (confirmListener != null) {
			confirmButton.setOnClickListener(confirmListener);
		}
	}
	@Override
	public void show() {
		// Removes both the value and its label so the label and value containers stay in step. The
		// fields become null, so a later show() skips this block.
		if (fileSizeView != null && TextUtils.isEmpty(fileSizeView.getText())) {
			LinearLayout valueContainer = (LinearLayout)findViewById(R.id.layout_value_container);
			valueContainer.removeView(fileSizeView);
			fileSizeView = null;
			if (sizeTextView != null) {
				LinearLayout textContainer = (LinearLayout)findViewById(R.id.layout_text_container);
				textContainer.removeView(sizeTextView);
				sizeTextView = null;
			}
		}
		
		super.show();
	}
}
