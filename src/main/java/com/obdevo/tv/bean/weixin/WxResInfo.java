package com.obdevo.tv.bean.weixin;

/** Answer to WeChat (and of the report server): success flag and code. */
public class WxResInfo {
    public boolean ret;
    public String code;

    public WxResInfo(boolean ret, String code) {
        this.ret = ret;
        this.code = code;
    }
}
