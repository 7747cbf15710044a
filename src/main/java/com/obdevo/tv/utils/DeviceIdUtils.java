/*
 * Gives the app a persistent device UUID string, made once and kept in a static field and in
 * private shared preferences. The first call to getDeviceId reuses a stored id. Failing that, it
 * derives a name-based UUID from ANDROID_ID, or from the telephony device id for one specific
 * ANDROID_ID value, or picks a random UUID when that device id is missing. The result is stored so
 * later launches get the same value.
 */
package com.obdevo.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import com.obdevo.tv.AppInitializer;

/**
 * 获取设备uuid
 */
public class DeviceIdUtils {

    /**
     * Null until initDeviceId sets it; shared by all callers.
     */
    protected static UUID deviceUuid;

    private static void initDeviceId() {
        if (deviceUuid == null) {
            synchronized (DeviceIdUtils.class) {
                // Checked again under the class lock so concurrent first calls derive and store
                // the id only once.
                if (deviceUuid == null) {
                    final SharedPreferences prefs =
                            AppInitializer.appContext
                                    .getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);
                    if (id != null) {
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure
                                .getString(AppInitializer.appContext.getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                        try {
                            // One listed ANDROID_ID value is not used as a source; those devices
                            // fall back to the telephony id.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                deviceUuid = UUID.nameUUIDFromBytes(
                                        androidId.getBytes("utf8"));
                            } else {
                                final String deviceId =
                                        ((TelephonyManager) AppInitializer.appContext
                                                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // nameUUIDFromBytes hashes the bytes, so the same input always
                                // gives the same UUID.
                                deviceUuid = deviceId != null ? UUID
                                        .nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID
                                        .randomUUID();
                            }
                        } catch (final UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // commit writes synchronously, so the id is saved before this returns.
                        prefs.edit().putString("device_id", deviceUuid.toString()).commit();
                    }
                }
            }
        }
    }


    public static String getDeviceId() {
        initDeviceId();
        return deviceUuid != null ? deviceUuid.toString() : "";
    }

}
