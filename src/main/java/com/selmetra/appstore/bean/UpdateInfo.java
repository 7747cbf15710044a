/*
 * Adds a size string to ApkInfoItem and overrides clone only to pass the call straight to the
 * parent implementation.
 */
package com.selmetra.appstore.bean;

public class UpdateInfo extends ApkInfoItem {
    public String size;
    private static final long serialVersionUID = -7943803951433837465L;


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private String copyString(String str) {
        if (str == null) {
            return null;
        }
        return new String(str);
    }
}
