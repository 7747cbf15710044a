/*
 * Serializable holder for a keyed, named set of untyped lists, exposed through plain getters and
 * setters. Every field starts null, and elements must be cast by callers because the lists are
 * raw.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EducationDataItem implements Serializable {
    /**
     * Fixed so previously serialized instances still load; changing it makes deserialization of
     * older data fail.
     */
    private static final long serialVersionUID = 4528193901561526048L;
    /**
     * Package-private, like allTypes and allUrls, so same-package code can use these fields
     * without the accessors.
     */
    ArrayList collectInfoList = null;
    private ArrayList bigInfoList = null;
    private ArrayList smallInfoList = null;
    ArrayList allTypes = null;
    ArrayList allUrls = null;
    private String key = null;
    private String name = null;

    public ArrayList getCollectInfoList() {
        return this.collectInfoList;
    }

    public void setCollectInfoList(ArrayList value) {
        this.collectInfoList = value;
    }

    public ArrayList getAllTypes() {
        return this.allTypes;
    }

    public void setAllTypes(ArrayList value) {
        this.allTypes = value;
    }

    public ArrayList getAllUrls() {
        return this.allUrls;
    }

    public void setAllUrls(ArrayList value) {
        this.allUrls = value;
    }

    public ArrayList getBigInfoList() {
        return this.bigInfoList;
    }

    public void setBigInfoList(ArrayList value) {
        this.bigInfoList = value;
    }

    public ArrayList getSmallInfoList() {
        return this.smallInfoList;
    }

    public void setSmallInfoList(ArrayList value) {
        this.smallInfoList = value;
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
