/*
 * Gson-shaped response for three ranking lists, each with a name and image field alongside its
 * list of apps. Status fields come from StatusBean.
 */
package com.selmetra.appstore.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.StatusBean;

public class RankBean  extends StatusBean {

    public String rank1_name;
    public String rank1_img;
    public String rank2_name;
    public String rank2_img;
    public String rank3_name;
    public String rank3_img;
    public List<RankAppBean> rank1;
    public List<RankAppBean> rank2;
    public List<RankAppBean> rank3;

    public static class RankAppBean {

        public int id;
        public String name;
        /**
         * Maps the JSON key package, which Java cannot use as a field name.
         */
        @SerializedName("package")
        public String packageX;
        public String icon;
        public int score;
        public String url;
    }
}
