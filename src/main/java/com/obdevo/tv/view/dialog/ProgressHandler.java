/*
 * Turns a progress dialog's bar value into bold percentage text whenever a message reaches this
 * handler, holding the dialog only through a weak reference so the handler does not keep it alive.
 */
package com.obdevo.tv.view.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.lang.ref.WeakReference;

class ProgressHandler extends Handler {
	WeakReference<ProgressDialog> dialogRef;

	ProgressHandler(ProgressDialog owner) {
		super();
		this.dialogRef = new WeakReference<ProgressDialog>(owner);
	}

	@Override
	public void handleMessage(Message msg) {

		ProgressDialog owner =dialogRef.get();

		// Get the current progress.
		int progress = owner.progressBar.getProgress();
		int max = owner.progressBar.getMax();
		if (owner.percentFormat != null) {
			// The double casts keep integer division from yielding 0: progress 30 of max 120 gives
			// 0.25, which the format then renders as its percent string.
			String percentage = owner.percentFormat.format(((double) progress) / (double) max);
			SpannableString tmp = new SpannableString(percentage);
			// The bold span covers the whole string, from index 0 to its length.
			tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			owner.progressText.setText(tmp);
		} else {
			// With no percent format set, the text is cleared rather than left stale.
			owner.progressText.setText("");
		}
	}
}
