/*
 * A system alert dialog for a USB path that offers three choices: video, APK or all files. Each
 * button gets focus, click and touch listeners bound to its category and its highlight border.
 * Focus moves the visible border, touch shows it while pressed, and a click closes the dialog,
 * reports the choice and starts the startup activity with the category and path as extras. The
 * constructor shows the dialog itself, so creating one displays it.
 */
package com.obdevo.tv.view.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PackageUtils;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.view.info.CategoryType;

public class UsbDialog extends Dialog {
    private String path;

    private View videoBorder;
    private View apkBorder;
    private View allBorder;
    private TextView deviceText;
    private Window window;

    public UsbDialog(String path) {
        // Built on the application context instead of an activity; the window is made a system
        // alert before show() at the end of the constructor.
        super(AppInitializer.appContext, R.style.xbfile_DT_DIALOG_THEME);
        setContentView(R.layout.xbfile_usb_dialog);
        window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        this.path = path;
        initViews();
        show();
    }

    private void initViews() {
        videoBorder = findViewById(R.id.video_boarder);
        apkBorder = findViewById(R.id.apk_boarder);
        allBorder = findViewById(R.id.all_boarder);

        deviceText = (TextView) findViewById(R.id.device_text);
        // The path is appended directly after the label text with no separator.
        deviceText.setText(AppInitializer.appContext.getResources().getText(R.string.xbfile_str_usb_path) + path);

        bindButton(findViewById(R.id.video_btn), videoBorder, CategoryType.Video);
        bindButton(findViewById(R.id.apk_btn), apkBorder, CategoryType.Apk);
        // The "all" button maps to CategoryType.File.
        bindButton(findViewById(R.id.all_btn), allBorder, CategoryType.File);

        ViewScaler.scaleView(getWindow().getDecorView());
    }

    private void bindButton(View view, View border, CategoryType type) {
        view.setOnFocusChangeListener(new UsbFocusListener(this, type));
        view.setOnClickListener(new UsbClickListener(this, type));
        view.setOnTouchListener(new UsbTouchListener(this, border));
        // The APK button is the one that starts with focus.
        if (type == CategoryType.Apk) {
            view.requestFocus();
        }
    }

    /**
     * Hides all three borders, then shows only the one for the given type, so at most one border
     * is visible at a time.
     */
    final void showBorder(CategoryType type) {
        videoBorder.setVisibility(View.INVISIBLE);
        apkBorder.setVisibility(View.INVISIBLE);
        allBorder.setVisibility(View.INVISIBLE);

        switch (type) {
            case Video:
                videoBorder.setVisibility(View.VISIBLE);
                break;
            case Apk:
                apkBorder.setVisibility(View.VISIBLE);
                break;
            case File:
                allBorder.setVisibility(View.VISIBLE);
                break;
        }
    }

    final void openSelection(CategoryType type) {
        try {
            // The dialog is dismissed first, so it is gone even if reporting or starting the
            // activity throws; any exception is logged and swallowed.
            dismiss();
            reportOpen(type);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PackageUtils.getPackageName(),
                    "com.obdevo.tv.view.StartupActivity"));
            // "open" carries the enum name, for example "Video", and "path" carries the USB path.
            intent.putExtra("open", type.name());
            intent.putExtra("path", path);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppInitializer.appContext.startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 数据上送统计
     */
    private void reportOpen(CategoryType type) {
        // For Video this sends key "usb", event "open_btn" and value "VIDEO".
        UmengReporter.onKeyValueEvent("usb", "open_btn", type.name().toUpperCase());
    }
}
