package com.obdevo.tv.bean.weixin;

/** Answer to a WeChat request, and the WeChat service's answer to the device report (Gson). */
public class WxResInfo {
    public boolean ret;
    public String code;

    public WxResInfo(boolean ret, String code) {
        this.ret = ret;
        this.code = code;
    }
}
