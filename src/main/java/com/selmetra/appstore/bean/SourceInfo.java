/*
 * Pairs a source slug with its link data; both are public and initially null.
 */
package com.selmetra.appstore.bean;

public class SourceInfo {
    public String sourceSlug;
    public String linkData;
}
