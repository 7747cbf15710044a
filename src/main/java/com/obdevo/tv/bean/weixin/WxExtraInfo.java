package com.obdevo.tv.bean.weixin;

/** An intent extra sent from WeChat; type 0 int, 1 string, 2 long, 3 double, 4 float. */
public class WxExtraInfo {
    public String name;
    public int type;
    public String value;
}
