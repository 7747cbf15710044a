/*
 * Gson-shaped response: a status code and a data block listing app entries as url and pkg string
 * pairs.
 */
package com.selmetra.appstore.bean;

import java.util.List;

public class TVLiveBean {

    public int status;
    public DataBean data;

    public static class DataBean {
        public List<AppInfoBean> app_info;

        public static class AppInfoBean {

            public String url;
            public String pkg;
        }
    }
}
