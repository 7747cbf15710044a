/*
 * A non-cancelable, non-focusable download notice pinned to the bottom-right corner that shows a
 * message and a progress bar. The constructor is private, so createAndShow is the only way to get
 * one: it builds the dialog, sets the message, disables cancel and shows it. Callers then push
 * values through updateProgress and close the dialog with closeDialog.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.utils.ViewScaler;

public class SilentDownloadDialog extends Dialog {

    private TextView messageView;
    private ProgressBar progressBar;

    /**
     * The content view must be set before initViews, because its findViewById calls search this
     * layout.
     */
    private SilentDownloadDialog(Context context) {
        super(context, R.style.xbfile_DT_DIALOG_THEME);
        setContentView(R.layout.xbfile_silent_down_dialog);
        initViews();
    }

    public static SilentDownloadDialog createAndShow(Context context, CharSequence message) {
        SilentDownloadDialog dialog = new SilentDownloadDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private void configureWindow() {

        Window window = getWindow();

        WindowManager.LayoutParams param = window.getAttributes();

        // A system-level window type that draws above other apps, which Android allows only with
        // the overlay permission.
        param.type = WindowManager.LayoutParams.TYPE_PHONE;
        param.format = PixelFormat.RGBA_8888;

        // Plain assignment replaces every flag the theme set; with only FLAG_NOT_FOCUSABLE left,
        // key input goes to whatever is behind the dialog.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        param.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        window.setAttributes(param);
    }

    private void initViews() {
        configureWindow();
        messageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Scaling runs after the views are found and covers the whole decor view.
        ViewScaler.scaleView(getWindow().getDecorView());
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void closeDialog() {
        this.dismiss();
    }

    /**
     * Same effect as setProgress; it only forwards the value to the bar.
     */
    public void updateProgress(int progress) {
        this.setProgress(progress);

    }

}
