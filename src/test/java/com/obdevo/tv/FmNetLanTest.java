package com.obdevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.file.SortType;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.dao.RemoteDbHelper;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.view.LanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * LAN (SMB) against 127.0.0.1, where nothing listens on the SMB ports: scan, listing, login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FmNetLanTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.appContext = app;
        AppConfig.serverEnabled = false; // BackgroundService runs here for the scan; the HTTP server is tested in FmNetHttpServerTest
        RemoteDbHelper.getInstance().clearDeviceTable();
    }

    @Test
    public void scanOfLoopbackFindsNoDeviceAndTheScreenSaysSo() throws Exception {
        // the device's network is 127.0.0.1/32: the sweep probes that one address only
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0xffffffff;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

        LanActivity lan = Robolectric.buildActivity(LanActivity.class).setup().get();
        // no saved devices: the screen asks BackgroundService for a scan (action 8)
        Intent scan = FmNetTestSupport.await(60000, () -> shadowOf(app).getNextStartedService());
        assertEquals(8, scan.getIntExtra("action", 0));
        Robolectric.buildService(BackgroundService.class, scan).create().startCommand(0, 1);

        View empty = lan.findViewById(R.id.explorer_empty);
        FmNetTestSupport.await(60000, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lan.findViewById(R.id.smb_area).getVisibility());
        assertEquals(0, RemoteDbHelper.getInstance().getDao(SmbDeviceBean.class).countOf());
    }

    @Test
    public void listingAnUnreachableShareGivesAnEmptyList() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        SmbFileServer.getInstance().listFilesAsync("smb://127.0.0.1/share/", SortType.name, result::set);
        List<?> files = (List<?>) FmNetTestSupport.await(60000, result::get);
        assertTrue(files.isEmpty());
    }

    @Test
    public void loginToAnUnreachableDeviceShowsTheLoginError() throws Exception {
        SmbDeviceBean device = new SmbDeviceBean();
        device.setIp("127.0.0.1");
        device.setDeviceName("LOOPBACK");
        device.setNeedAuth(true);
        RemoteDbHelper.getInstance().getDao(SmbDeviceBean.class).create(device);

        LanActivity lan = Robolectric.buildActivity(LanActivity.class).setup().get();
        GridView grid = lan.findViewById(R.id.smb_area);
        FmNetTestSupport.await(60000, () -> grid.getAdapter().getCount() == 1);

        // no stored login for it: the login dialog opens
        grid.performItemClick(null, 0, 0);
        FmNetTestSupport.await(60000, () -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_username)).setText("guest");
        ((EditText) dialog.findViewById(R.id.txt_password)).setText("secret");
        dialog.findViewById(R.id.btn_smb_login).performClick();

        String error = app.getString(R.string.xbfile_error_user_name_psw);
        FmNetTestSupport.await(60000, () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.findViewById(R.id.btn_smb_login).isEnabled());
    }
}
