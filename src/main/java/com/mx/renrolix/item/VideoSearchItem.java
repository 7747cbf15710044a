/*
 * One video search hit: icon, title, imageUrl and a list of SourceInfoItem entries; all four
 * fields start null.
 */
package com.mx.renrolix.item;

import java.util.ArrayList;

public class VideoSearchItem {
    private String icon = null;
    private String title = null;
    private ArrayList<SourceInfoItem> sourceList = null;
    private String imageUrl = null;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<SourceInfoItem> getSourceList() {
        return sourceList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes an untyped ArrayList and stores it as a SourceInfoItem list, so the compiler does not
     * check its elements; getSourceList returns them typed as SourceInfoItem.
     */
    public void setSourceList(ArrayList sourceList) {
        this.sourceList = sourceList;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
