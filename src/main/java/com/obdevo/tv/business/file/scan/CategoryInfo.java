/*
 * Immutable pair of a media type id and its MIME type, built by MediaTypes.register.
 */
package com.obdevo.tv.business.file.scan;

public class CategoryInfo {
    public final int typeId;
    public final String mimeType;

    CategoryInfo(int id, String mimeType) {
        this.typeId = id;
        this.mimeType = mimeType;
    }
    
}
