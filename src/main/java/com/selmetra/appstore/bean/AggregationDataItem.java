/*
 * Serializable holder for a keyed, named group of untyped lists and one untyped map, filled and
 * read only through plain setters and getters. Every field starts null and setters store the
 * reference they are given, so callers must null-check and cast elements themselves.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AggregationDataItem implements Serializable {

    /**
     * Fixed so previously serialized instances still load; changing it makes deserialization of
     * older data fail.
     */
    private static final long serialVersionUID = 1250187600706842208L;
    private ArrayList recommendInfoList = null;
    private HashMap sourceType = null;
    private ArrayList sourceItemList = null;
    /**
     * These four lists are package-private, so code in the same package can read or replace them
     * without the accessors.
     */
    ArrayList allTypesList = null;
    ArrayList allUrlsList = null;
    ArrayList allFilmTypesList = null;
    ArrayList allFilmUrlsList = null;

    private String key = null;
    private String name = null;

    public ArrayList getRecommendInfoList() {
        return this.recommendInfoList;
    }

    public HashMap getSourceType() {
        return sourceType;
    }

    public ArrayList getSourceItemList() {
        return sourceItemList;
    }

    public void setRecommendInfoList(ArrayList value) {
        this.recommendInfoList = value;
    }

    public void setSourceType(HashMap value) {
        this.sourceType = value;
    }

    public void setSourceItemList(ArrayList value) {
        this.sourceItemList = value;
    }

    public ArrayList getAllTypesList() {
        return allTypesList;
    }

    public ArrayList getAllUrlsList() {
        return allUrlsList;
    }

    public ArrayList getAllFilmTypesList() {
        return allFilmTypesList;
    }

    public ArrayList getAllFilmUrlsList() {
        return allFilmUrlsList;
    }

    public void setAllTypesList(ArrayList list) {
        allTypesList = list;
    }

    public void setAllUrlsList(ArrayList list) {
        this.allUrlsList = list;
    }

    public void setAllFilmTypesList(ArrayList list) {
        allFilmTypesList = list;
    }

    public void setAllFilmUrlsList(ArrayList list) {
        this.allFilmUrlsList = list;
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
