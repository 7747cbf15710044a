package com.obdevo.tv.bean.weixin;

/** One intent extra of a WeChat intent request; type 0 int, 1 String, 2 long, 3 double, 4 float (Gson). */
public class WxExtraInfo {
    public String name;
    public int type;
    public String value;
}
