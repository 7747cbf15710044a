/*
 * Gson-shaped response with two background strings and a named list of HeAppsBean entries.
 */
package com.selmetra.appstore.bean;

import java.util.List;

import unnamed.StatusBean;

public class RecommendBean  extends StatusBean {

    public String bg1;
    public String bg2;
    public String hejiname;
    public List<HeAppsBean> hejiapps;

}
