/*
 * Serializable holder for tool-page data. It carries three raw lists named big, small and collect,
 * a list of types, a list of URLs, and a key and name. Every field starts null, and each getter
 * returns whatever its setter last stored, by reference.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolDataItem implements Serializable {
    /**
     * Raw ArrayList types give no element type check, so whatever a caller puts in must be cast
     * back on read.
     */
    private ArrayList bigInfoList = null;
    private ArrayList smallInfoList = null;
    private ArrayList collectInfoList = null;
    private String key = null;
    private String name = null;

    private ArrayList allTypes = null;
    private ArrayList allUrls = null;

    private static final long serialVersionUID = 2672384976646036330L;

    /**
     * The empty constructor leaves all fields null, so callers must set each list before iterating
     * it.
     */
    public ToolDataItem() {
    }

    public ArrayList getAllTypes() {
        return allTypes;
    }

    public void setAllTypes(ArrayList allTypes) {
        this.allTypes = allTypes;
    }

    public ArrayList getAllUrls() {
        return allUrls;
    }

    public void setAllUrls(ArrayList allUrls) {
        this.allUrls = allUrls;
    }

    public ArrayList getCollectInfoList() {
        return collectInfoList;
    }

    public void setCollectInfoList(ArrayList collectInfoList) {
        this.collectInfoList = collectInfoList;
    }

    public ArrayList getBigInfoList() {
        return bigInfoList;
    }

    public void setBigInfoList(ArrayList bigInfoList) {
        this.bigInfoList = bigInfoList;
    }

    public ArrayList getSmallInfoList() {
        return smallInfoList;
    }

    public void setSmallInfoList(ArrayList smallInfoList) {
        this.smallInfoList = smallInfoList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
