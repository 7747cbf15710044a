package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ViewScaler;

/**
 * Shows a fixed layout with no behaviour of its own; the decor view is scaled once it is set.
 */
public class SmbDialog extends Dialog {
	public SmbDialog(Context context) {
		super(context, R.style.xbfile_DT_DIALOG_THEME);
		setContentView(R.layout.xbfile_smb_dialog);
		ViewScaler.scaleView(getWindow().getDecorView());
	}
}
