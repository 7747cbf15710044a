/*
 * Gson-shaped response for movie ranking lists. Each ranking holds paging fields, items whose data
 * entries pair a source slug with link data, and the sources that can play them. Status fields
 * come from StatusBean.
 */
package com.selmetra.appstore.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.StatusBean;

public class MovieRankBean extends StatusBean {


    public List<MovieRinkingBean> movieRanking;

    public static class MovieRinkingBean {

        public String name;
        public int current_page;
        public int video_total;
        public String next_page;
        public List<ItemsBean> items;
        public List<SourceBean> source;

        public static class ItemsBean {

            public String icon;
            public String title;
            public List<DataBean> data;

            public static class DataBean {

                public String source_slug;
                public String link_data;
            }
        }

        public static class SourceBean {

            public String appinfourl;
            public String icon;
            public String appname;
            /**
             * The JSON key is package, a Java keyword, so the field takes another name and is
             * mapped back here.
             */
            @SerializedName("package")
            public String packageX;
            public String slug;
        }
    }
}
