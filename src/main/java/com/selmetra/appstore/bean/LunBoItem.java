/*
 * Plain record of five string fields, each starting empty rather than null.
 */
package com.selmetra.appstore.bean;

public class LunBoItem {
    public String id ="";
    public String url ="";
    public String time ="";
    public String title ="";
    public String sourceFrom ="";
}
