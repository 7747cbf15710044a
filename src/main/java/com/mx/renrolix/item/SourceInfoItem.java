/*
 * Pairs a sourceSlug with its linkData string; both are null until set and are stored as given.
 */
package com.mx.renrolix.item;

public class SourceInfoItem {
    private String sourceSlug;
    private String linkData;

    public void setSourceSlug(String sourceSlug) {
        this.sourceSlug = sourceSlug;
    }

    public void setLinkData(String linkData) {
        this.linkData = linkData;
    }

    public String getSourceSlug() {
        return sourceSlug;
    }

    public String getLinkData() {
        return linkData;
    }
}
