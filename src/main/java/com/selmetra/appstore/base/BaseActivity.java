/*
 * Base activity that tracks whether the network is usable and, while the device stays offline,
 * shows a reminder dialog after a delay. onCreate records the starting network type, publishes
 * itself as the static listener and registers a connectivity receiver. Each broadcast runs
 * handleNetChange, which either posts a message that dismisses the reminder or schedules a delayed
 * message that shows it. The handler's two message codes (0 show, 1 dismiss) carry that timing,
 * and onDestroy unregisters the receiver and drops pending messages. setDialogSize positions and
 * sizes a dialog and remembers it as the current dialog that handleNetChange checks.
 */
package com.selmetra.appstore.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selmetra.appstore.R;
import com.selmetra.appstore.broadcast.NetBroadcastReceiver;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import unnamed.AppHelper;
import unnamed.ConfirmDialog;
import unnamed.LogUtil;
import unnamed.NetErrorDialog;
import unnamed.NetworkUtils;
import unnamed.ScreenUtil;

public class BaseActivity extends RxFragmentActivity implements NetBroadcastReceiver.NetStateListener {
    private final static String tag = BaseActivity.class.getSimpleName();
    /**
     * 15 000 ms, so the reminder appears 15 seconds after an offline broadcast unless message 0 is
     * cancelled first.
     */
    private int delayMillis = 1000 * 15;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Repeated offline broadcasts can each queue a show message, so the rest are
                    // cleared and one show results.
                    removeMessages(0);
                    showNetworkDialog();
                    break;
                case 1:
                    if (networkDialog != null && networkDialog.isShowing()) {
                        networkDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Last dialog passed to setDialogSize; while it is showing, handleNetChange cancels the
     * delayed reminder instead of scheduling it.
     */
    private Dialog currentDialog;
    public Activity activity;

    /**
     * Static, so it holds whichever BaseActivity ran onCreate most recently, shared by all
     * instances.
     */
    public static NetBroadcastReceiver.NetStateListener netCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netCallback = this;
        activity = this;
        refreshNetworkState();
        registerNetReceiver();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Zero animations make the activity close without an exit transition.
        this.overridePendingTransition(0, 0);
    }

    private ConfirmDialog centerDialog = null;
    private NetErrorDialog styledDialog = null;

    /**
     * Set from AppHelper.getNetworkType or pushed through onNetworkStateChanged; 0 counts as no
     * network.
     */
    private int networkState;

    public boolean refreshNetworkState() {
        networkState = AppHelper.getNetworkType(this);
        return isNetworkAvailable();
    }

    /**
     * Returns false when the extra info of any network mentions CMCC.
     */
    private boolean isNotCmccNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (NetworkInfo info : networkInfo) {
                    // Only the fully upper-case or fully lower-case spelling matches; a mixed-case
                    // spelling is not detected.
                    if (info.getExtraInfo() != null && (info.getExtraInfo().contains("CMCC") || info.getExtraInfo().contains("cmcc"))) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null connectivity service, is printed and falls through to
            // true, as does an absent or empty array.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onNetworkStateChanged(int state) {
        this.networkState = state;
        isNetworkAvailable();
    }

    public boolean isNetworkAvailable() {

        // The || short-circuits: state 0 returns false without scanning networks; state 1 with no
        // marker in any extra info returns true.
        if (networkState == 0 || !isNotCmccNetwork()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * get a center dialog
     */
    public ConfirmDialog getCenterDialog() {
        // Created once and reused; showNetworkDialog takes this same instance, so its click
        // listeners are set on the shared center dialog.
        if (centerDialog == null) {
            centerDialog = new ConfirmDialog(this);
        }
        return centerDialog;
    }

    /**
     * get a styled dialog
     */
    public NetErrorDialog getStyledDialog() {
        // Created once with the R.style.dialog theme and reused until onDestroy clears it.
        if (styledDialog == null) {
            styledDialog = new NetErrorDialog(this, R.style.dialog);
        }
        return styledDialog;
    }

    public void setDialogSize(Dialog dialog, int widthDP, int hightDP) {
        if (dialog != null) {
            this.currentDialog = dialog;
            Window window = dialog.getWindow();
            // ConfirmDialog windows are centred; every other dialog is anchored bottom-right.
            if (dialog instanceof ConfirmDialog) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams para = dialog.getWindow().getAttributes();

            LogUtil.info(this.tag, "width : " + metrics.widthPixels + "    height : " + metrics.heightPixels);
            // Screen size is raised to at least 1280x720; a 1024x600 display, for example, is
            // treated as 1280x720 below.
            if (metrics.widthPixels < 1280) {
                metrics.widthPixels = 1280;
            }
            if (metrics.heightPixels < 720) {
                metrics.heightPixels = 720;
            }
            // Both positive: size comes from ScreenUtil scaling alone. Both zero: the clamped
            // screen size. Negative values: the scaled value is added to the clamped screen size
            // on that axis. Other pairs, such as 850 and 0, match no branch and leave the window's
            // size as it was.
            if (widthDP > 0 && hightDP > 0) {
                para.width = (int) ScreenUtil.scaleWidth(widthDP);
                para.height = (int) ScreenUtil.scaleHeight(hightDP);
            } else if (widthDP == 0 && hightDP == 0) {
                para.width = metrics.widthPixels;
                para.height = metrics.heightPixels;
            } else if (widthDP < 0 && hightDP < 0) {
                para.width = metrics.widthPixels + (int) ScreenUtil.scaleWidth(widthDP);
                para.height = metrics.heightPixels + (int) ScreenUtil.scaleHeight(hightDP);
            } else if (widthDP == 0 && hightDP < 0) {
                para.width = metrics.widthPixels;
                para.height = metrics.heightPixels + (int) ScreenUtil.scaleWidth(hightDP);
            } else if (widthDP < 0 && hightDP == 0) {
                para.width = metrics.widthPixels + (int) ScreenUtil.scaleWidth(widthDP);
                para.height = metrics.heightPixels;
            }
            // Writing the attributes back makes the window apply the new gravity and size.
            dialog.getWindow().setAttributes(para);
        }
    }

    /**
     * Every matching action, whichever it is, leads to the same handleNetChange check.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetChange();
        }
    };

    /**
     * 注册网络变化广播
     */
    private void registerNetReceiver() {
        IntentFilter mFilter = new IntentFilter();
        // Priority 999 places this receiver ahead of lower-priority receivers for ordered
        // broadcasts.
        mFilter.setPriority(999);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE");
        registerReceiver(netReceiver, mFilter);
    }

    /**
     * 解除网络变化广播
     */
    private void unregisterNetReceiver() {
        if (netReceiver != null) {
            try {
                // A receiver that is already unregistered is tolerated, so calling this twice does
                // not crash.
                unregisterReceiver(netReceiver);
            } catch (IllegalArgumentException e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    throw e;// 其他异常，继续抛出
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver();
        // Clearing references and both message codes stops a delayed show from firing after the
        // activity is destroyed.
        networkDialog = null;
        styledDialog = null;
        currentDialog = null;
        handler.removeMessages(1);
        handler.removeMessages(0);

    }

    private void handleNetChange() {
        // Availability here comes from NetworkUtils, not from networkState or isNetworkAvailable.
        if (NetworkUtils.isNetworkAvailable(BaseActivity.this)) {
            if (networkDialog != null) {
                networkDialog.dismiss();
            }
            // A pending delayed show is cancelled before the dismiss message is posted.
            handler.removeMessages(0);
            handler.sendEmptyMessage(1);
        } else {
            // A showing current dialog, including the reminder itself once sized, cancels the
            // pending show; otherwise a show is scheduled 15 seconds out.
            if ((currentDialog != null && currentDialog.isShowing())) {
                handler.removeMessages(0);
            } else {
                handler.sendEmptyMessageDelayed(0, delayMillis);
            }
        }
    }

    private ConfirmDialog networkDialog = null;

    private void showNetworkDialog() {
        // The first call builds the reminder on the shared center dialog, wires its buttons and
        // sizes it; later calls only reshow a hidden one.
        if (networkDialog == null) {
            networkDialog = getCenterDialog();
            networkDialog.setYesClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes rechecks the network: if it is back, the reminder is dismissed; if not,
                    // the reminder stays up.
                    handleNetChange();
                }
            });
            networkDialog.setNoClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the recheck means the reminder no longer counts as
                    // showing, so a still-offline state can schedule a new delayed reminder.
                    networkDialog.dismiss();
                    handleNetChange();
                }
            });
            networkDialog.show();
            // Both sizes positive, so the ScreenUtil-scaled branch applies; this also records the
            // reminder as currentDialog.
            setDialogSize(networkDialog, 850, 500);
        } else if (networkDialog != null && !networkDialog.isShowing()) {
            networkDialog.show();
        }
    }
}
