package com.selmetra.appstore.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import unnamed.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityNetworkTest {

    private ShadowConnectivityManager connectivity() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return shadowOf(cm);
    }

    private void connect(int type, String extraInfo) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        connectivity().clearAllNetworks();
        connectivity().addNetwork(ShadowNetwork.newInstance(1), info);
        connectivity().setActiveNetworkInfo(info);
    }

    private void disconnect() {
        connectivity().clearAllNetworks();
        connectivity().setActiveNetworkInfo(null);
    }

    @Test
    public void networkTypeAndCmccRuleDecideAvailability() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        connect(ConnectivityManager.TYPE_WIFI, "HomeWifi");
        assertTrue(activity.refreshNetworkState());

        // a CMCC network counts as unavailable even when connected
        connect(ConnectivityManager.TYPE_MOBILE, "CMCC-EDGE");
        assertFalse(activity.refreshNetworkState());

        // network type 0 (none) is unavailable
        disconnect();
        assertFalse(activity.refreshNetworkState());
    }

    @Test
    public void offlineShowsRetryDialogAfterFifteenSecondsAndReconnectClosesIt() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();

        disconnect();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());

        connect(ConnectivityManager.TYPE_ETHERNET, null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
