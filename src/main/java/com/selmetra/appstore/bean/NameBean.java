/*
 * Pair of strings, zh and en, with no defaults, so both start null.
 */
package com.selmetra.appstore.bean;

public class NameBean {

    public String zh;
    public String en;
}
