/*
 * TaskSource whose produce step runs WeixinManager.uploadDeviceInfo and then returns the manager's
 * deviceInfo field, which can be null or left from an earlier call when the upload returns early.
 */
package com.obdevo.tv.business.weixin;

import com.obdevo.tv.business.TaskSource;

class DeviceInfoProvider implements TaskSource {
    final WeixinManager outer;

    DeviceInfoProvider(WeixinManager weixinManager) {
        outer = weixinManager;
    }

    @Override
    public Object produce() {
        outer.uploadDeviceInfo();
        return outer.deviceInfo;
    }
}
