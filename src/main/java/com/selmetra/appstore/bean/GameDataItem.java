/*
 * Serializable holder for a keyed, named set of lists: allTypes and allUrls are typed as String
 * lists while the three info lists are raw and need casting. Every field starts null until its
 * setter runs.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameDataItem implements Serializable {
    /**
     * Fixed so previously serialized instances still load; changing it breaks deserialization of
     * saved objects.
     */
    private static final long serialVersionUID = 7074356871567835095L;
    private ArrayList bigInfoList = null;
    private ArrayList smallInfoList = null;
    private ArrayList collectInfoList = null;
    /**
     * Package-private, so same-package code can reach both String lists directly.
     */
    ArrayList<String> allTypes = null;
    ArrayList<String> allUrls = null;
    private String key = null;
    private String name = null;

    public ArrayList<String> getAllTypes() {
        return allTypes;
    }

    public ArrayList<String> getAllUrls() {
        return allUrls;
    }

    public void setAllTypes(ArrayList<String> allTypes) {
        this.allTypes = allTypes;
    }

    public void setAllUrls(ArrayList<String> allUrls) {
        this.allUrls = allUrls;
    }

    public ArrayList getSmallInfoList() {
        return this.smallInfoList;
    }

    public void setSmallInfoList(ArrayList value) {
        this.smallInfoList = value;
    }

    public ArrayList getBigInfoList() {
        return this.bigInfoList;
    }

    public void setBigInfoList(ArrayList value) {
        this.bigInfoList = value;
    }

    public ArrayList getCollectInfoList() {
        return this.collectInfoList;
    }

    public void setCollectInfoList(ArrayList value) {
        this.collectInfoList = value;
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
