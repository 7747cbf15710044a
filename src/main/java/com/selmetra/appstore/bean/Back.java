/*
 * Both lists start empty rather than null, so callers can add entries right after construction.
 */
package com.selmetra.appstore.bean;

import java.util.ArrayList;

//每日回播大集合
public class Back {
    public ArrayList<String> timeList;  //每日回播中日期的集合
    public ArrayList<ArrayList<BackItem>> backList;  //每日回播集合的集合
    public Back() {
        timeList = new ArrayList<>();
        backList = new ArrayList<>();
    }
}
