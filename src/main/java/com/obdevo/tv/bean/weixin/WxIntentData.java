package com.obdevo.tv.bean.weixin;

import java.util.ArrayList;
import java.util.List;

/** An intent to launch, sent from WeChat as JSON. */
public class WxIntentData {
    public String action;
    public String pack;
    public String act;
    public int flag;
    public String data;
    public String type;
    public String packUrl;
    public String packName;
    public List<WxExtraInfo> values = new ArrayList<WxExtraInfo>();
}
