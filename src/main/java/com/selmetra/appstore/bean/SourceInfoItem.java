/*
 * Serializable form of a source slug and link data pair, reached through getters and setters. Both
 * fields start null and hold whatever was last set.
 */
package com.selmetra.appstore.bean;

import java.io.Serializable;

public class SourceInfoItem implements Serializable {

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

    private static final long serialVersionUID = -7715798626049206867L;

}
