/*
 * Handles the reply to a device-info upload: it asks WeixinManager whether the JSON reply reports
 * success and, if so, logs each field of the DeviceInfo that was sent, otherwise logging a failure
 * line.
 */
package com.obdevo.tv.business.weixin;

import android.util.Log;

import com.obdevo.tv.bean.weixin.DeviceInfo;
import com.obdevo.tv.utils.http.base.callback.DownloadCallback;
import com.obdevo.tv.utils.http.base.AsyncHttpResponse;

import org.apache.http.HttpException;

class DeviceUploadCallback extends DownloadCallback<Object> {
    private static final String TAG = "WeiXinBusiness";

    final WeixinManager outer;
    final DeviceInfo deviceInfo;

    DeviceUploadCallback(WeixinManager weixinManager, DeviceInfo deviceInfo) {
        outer = weixinManager;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onSuccess(AsyncHttpResponse<Object> response) {
        // The fields logged come from the DeviceInfo captured at construction, not
        // outer.deviceInfo, which a later upload may already have replaced.
        if (outer.isUploadSuccess(response)) {
            Log.e(TAG, "Request wx device update success!");

            Log.e(TAG, "id=" + deviceInfo.getId());
            Log.e(TAG, "ip=" + deviceInfo.getIp());
            Log.e(TAG, "name=" + deviceInfo.getName());
            Log.e(TAG, "wifi=" + deviceInfo.getWifi());

        } else {
            Log.e(TAG, "Request wx device update fail!");
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Only the message string is logged; the exception itself is not.
        Log.e(TAG, s);
    }
}
