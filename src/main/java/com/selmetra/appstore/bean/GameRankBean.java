/*
 * Status response adding public icon, ids, index, name and a list of AppsBean entries.
 */
package com.selmetra.appstore.bean;

import java.util.List;

import unnamed.StatusBean;

public class GameRankBean extends StatusBean {

    public String icon;
    public String ids;
    public int index;
    public NameBean name;
    public List<AppsBean> apps;


}
