/*
 * Mutable holder for one aggregated block of data: a key and a name, a recommend list, a
 * source-type map with a source item list, and two pairs of type and URL lists, one general and
 * one for films. Each getter returns the stored reference and each setter replaces it, so nothing
 * is copied, checked or derived.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聚合
 */
public class AggregationDataItem {
    /**
     * All collections here are raw types, so element types are not checked at compile time and
     * readers cast what they take out. Every field stays null until its setter runs.
     */
    private ArrayList recommendInfoList = null;
    private HashMap sourceType = null;
    private ArrayList sourceItemList = null;
    /**
     * These four lists have no access modifier, so other classes in the same package can read or
     * replace them directly without going through the getters and setters.
     */
    ArrayList allTypesList = null;
    ArrayList allUrlsList = null;
    ArrayList allFilmTypesList = null;
    ArrayList allFilmUrlsList = null;
    private String key = null;
    private String name = null;

    public ArrayList getRecommendInfoList() {
        return recommendInfoList;
    }

    public HashMap getSourceType() {
        return sourceType;
    }

    public ArrayList getSourceItemList() {
        return sourceItemList;
    }

    public void setRecommendInfoList(ArrayList recommendInfoList) {
        this.recommendInfoList = recommendInfoList;
    }

    public void setSourceType(HashMap sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceItemList(ArrayList sourceItemList) {
        this.sourceItemList = sourceItemList;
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

    public void setAllTypesList(ArrayList allTypesList) {
        this.allTypesList = allTypesList;
    }

    public void setAllUrlsList(ArrayList allUrlsList) {
        this.allUrlsList = allUrlsList;
    }

    public void setAllFilmTypesList(ArrayList allFilmTypesList) {
        this.allFilmTypesList = allFilmTypesList;
    }

    public void setAllFilmUrlsList(ArrayList allFilmUrlsList) {
        this.allFilmUrlsList = allFilmUrlsList;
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
