/*
 * Singleton that discovers SMB servers on the local network, keeps them in the ORMLite device
 * table, and checks and stores credentials per address. Each public entry point wraps its job in a
 * small task object and hands it to the inherited TaskRunner. The runner then calls back into the
 * package-private workers scanNetwork, loadSavedDevices, verifyDevice and queryUserCredentials.
 * Scanning and clearing share scanLock and the scanner field, so a clear cancels the running
 * scanner, then waits for the scan to release the lock before the table is wiped.
 */
package com.obdevo.tv.business.smb;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.ResultCode;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.bean.smb.SmbUserBean;
import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.smb.scan.DeviceScanner;
import com.obdevo.tv.dao.RemoteDbHelper;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.UmengReporter;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;

public class SmbDeviceManager extends TaskRunner {
    /**
     * The tag comes from SmbFileServer's class name, so this class logs under that name.
     */
    static final String TAG = SmbFileServer.class.getSimpleName();
    private static final SmbDeviceManager INSTANCE = new SmbDeviceManager();
    
    private SmbDeviceManager() {
        
    }
    
    public static SmbDeviceManager getInstance() {
        return INSTANCE;
    }

    public void loadHistory(ResultCallback<List<SmbDeviceBean>> callback) {
        // A second request while the tagged load runs is only logged, and its callback is never
        // passed on.
        if (isTaskRunning(LoadHistoryTask.TASK_TAG)) {
            Log.e(TAG, "history is getting!");
        } else {
            LoadHistoryTask task = new LoadHistoryTask(this);
            executeTagged(task, callback, LoadHistoryTask.TASK_TAG, true);
        }
    }
    
    public void scanDevices(ResultCallback<List<SmbDeviceBean>> callback) {
        // Uses the same guard as loadHistory, keyed on the scan tag that isScanning checks.
        if (isScanning()) {
            Log.e(TAG, "has scan task!");
        } else {
            ScanDevicesTask task = new ScanDevicesTask(this);
            executeTagged(task, callback, ScanDevicesTask.TASK_TAG, true);
        }
    }
    
    public void authDevice(String user, String password, String ip, ResultCallback callback) {
        // The task's result is verifyDevice's SUCCESS or FAILURE code.
        AuthDeviceTask task = new AuthDeviceTask(this, user, password, ip);
        execute(task, callback);
    }
    
    public void loadUserAuth(String ip, ResultCallback callback) {
        GetUserAuthTask task = new GetUserAuthTask(this, ip);
        execute(task, callback);
    }
    
    /**
     * Returns the first stored row for the address as {user, password}. Returns null when no row
     * exists or the query fails.
     */
    String[] queryUserCredentials(String ip) {
        String[] auth = null;
        try {
            Dao<SmbUserBean, Integer> userDao = RemoteDbHelper.getInstance().getDao(
                    SmbUserBean.class);
            List<SmbUserBean> users = userDao.queryForEq("ip", ip);
            if (users != null && users.size() != 0) {
                auth = new String[]{users.get(0).getUser(), users.get(0).getPassword()};
            }
            
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }
        return auth;
    }
    
    public boolean isScanning() {
        return isTaskRunning(ScanDevicesTask.TASK_TAG);
    }
    
    public void clearScan(ResultCallback callback) {
        try {
            // Cancelling first lets scanNetwork finish and release scanLock, which ClearScanTask
            // must acquire before it wipes the table.
            if (scanner != null) {
                scanner.cancel();
            }
            
            // Tag 1 is the same value as ScanDevicesTask.TASK_TAG.
            executeTagged(new ClearScanTask(this), callback, 1, true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        
    }
    
    
    /**
     * Shared by scanNetwork and ClearScanTask so a table wipe never runs in the middle of a scan.
     */
    final Object scanLock = new Object();

    /**
     * Works in one of two modes. With an empty table, DeviceSaveCallback stores each device as it
     * is found. With saved devices, the scan runs without a callback and the table is replaced by
     * the new result only if at least one device was found; otherwise the saved list is returned.
     * Returns null when the thread was interrupted, as clearScan's cancel can cause.
     */
    final List<SmbDeviceBean> scanNetwork() {
        synchronized (scanLock) {
            List<SmbDeviceBean> devices = null;
            try {
                long st = System.currentTimeMillis();
                Dao<SmbDeviceBean, Integer> deviceDao = RemoteDbHelper
                        .getInstance().getDao(SmbDeviceBean.class);
                
                boolean hasSaved = hasSavedDevices();
                if (hasSaved) {
                    scanner = new DeviceScanner(null);
                    scanner.setScanParams(16, 200);
                    devices = scanner.scan(AppInitializer.appContext);
                } else {
                    scanner = new DeviceScanner(new DeviceSaveCallback(this, deviceDao));
                    scanner.setScanParams(16, 200);
                    devices = scanner.scan(AppInitializer.appContext);
                }
                
                // Returning here on interruption skips both the table update and the reports.
                if (Thread.currentThread().isInterrupted()) {
                    Log.e(TAG, "scan cancel thread");
                    return null;
                } else if (hasSaved) {
                    if (devices != null && devices.size() > 0) {
                        // The old rows are dropped before the new results are inserted, so the
                        // table holds only this scan's devices.
                        RemoteDbHelper.getInstance().clearDeviceTable();
                        // 添加设备
                        for (SmbDeviceBean device : devices) {
                            deviceDao.create(device);
                        }
                    } else {
                        // An empty scan leaves the saved table untouched and returns it sorted by
                        // address.
                        return loadSavedDevices();
                    }
                }
                
                // Results are sorted by address before the count and duration reports; a null list
                // skips the sort and the count report.
                if (devices != null) {
                    Collections.sort(devices, new SmbDeviceIpComparator(this));
                    // 统计设备数量
                    UmengReporter.reportRangeEvent(this, 
                            "smb", 
                            "device_size", 
                            0, 50, 1, devices.size());
                }
                
                // 统计局域网扫描时间
                UmengReporter.reportRangeEvent(this,
                        "smb", 
                        "smb_scan_time",
                        1000, 250000, 5 * 1000,
                        (int) (System.currentTimeMillis() - st),
                        TimeUnit.SECONDS);
                
            } catch (Exception e) {
                // Any failure is logged, and whatever list exists at that point is returned,
                // possibly unsorted.
                ExceptionLogger.logException(e);
            }
            return devices;
        }
    }
    
    /**
     * True when the device table has at least one row. A failed count is logged and treated as
     * empty, which makes scanNetwork store devices as they are found.
     */
    private boolean hasSavedDevices() {
        boolean saved = false;
        try {
            saved = RemoteDbHelper.getInstance()
                    .getDao(SmbDeviceBean.class).countOf() > 0;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return saved;
    }
    
    /**
     * Returns every saved device sorted by address, or null when the query or the sort throws.
     */
    final List<SmbDeviceBean> loadSavedDevices() {
        List<SmbDeviceBean> devices = null;
        try {
            Dao<SmbDeviceBean, Integer> deviceDao = RemoteDbHelper
                    .getInstance().getDao(SmbDeviceBean.class);
            devices = deviceDao.queryForAll();
            Collections.sort(devices, new SmbDeviceIpComparatorAlt(this));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            devices = null;
        }
        return devices;
    }
    
    /**
     * Applies the credentials to the cached helper for the address and connects to the server
     * root. The result is SUCCESS only when a saved row exists for the address and the connect
     * succeeds. On success, needAuth becomes false for an empty user and password; otherwise it
     * becomes true and the credentials are stored. An authentication failure returns FAILURE
     * before the row is updated.
     */
    final Integer verifyDevice(String user, String password, String ip) {
        SmbHelper helper = SmbFileServer.getInstance().getSmbHelper(ip);
        // setCredentials ignores an empty user or password, so an anonymous attempt keeps any
        // credentials the cached helper already holds.
        helper.setCredentials("", user, password);
        
        Integer re = ResultCode.FAILURE;
        try {
            Dao<SmbDeviceBean, Integer> deviceDao = RemoteDbHelper.getInstance().getDao(
                    SmbDeviceBean.class);
            List<SmbDeviceBean> devices = deviceDao.queryForEq("ip", ip);
            if (devices != null && devices.size() != 0) {
                try {
                    SmbFile baseSmb = helper.getSmbFile(helper.getBaseUrl());
                    baseSmb.connect();
                    if (TextUtils.isEmpty(user) && TextUtils.isEmpty(password)) {
                        devices.get(0).setNeedAuth(false);
                    } else {
                        devices.get(0).setNeedAuth(true);
                        saveUserCredentials(ip, user, password);
                    }
                } catch (SmbAuthException e) {
                    ExceptionLogger.logException(e);
                    if (devices != null) {
                        devices.get(0).setNeedAuth(true);
                    }
                    return re;
                }
                deviceDao.update(devices.get(0));
                re = ResultCode.SUCCESS;
            }
            
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        
        return re;
    }
    
    /**
     * Updates the first row stored for the address, or creates a new row when none exists, then
     * writes it with createOrUpdate.
     */
    private void saveUserCredentials(String ip, String user, String password) {
        try {
            Dao<SmbUserBean, Integer> userDao = RemoteDbHelper.getInstance().getDao(
                    SmbUserBean.class);
            List<SmbUserBean> users = userDao.queryForEq("ip", ip);
            SmbUserBean userBean = (users != null && !users.isEmpty())
                    ? users.get(0) : new SmbUserBean();
            userBean.setIp(ip);
            userBean.setUser(user);
            userBean.setPassword(password);
            userDao.createOrUpdate(userBean);
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Assigned by each scanNetwork run and read by clearScan to cancel that run.
     */
    private DeviceScanner scanner;
    
}
