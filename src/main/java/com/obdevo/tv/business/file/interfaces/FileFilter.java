/*
 * Predicate that decides whether a FileItem passes a listing.
 */
package com.obdevo.tv.business.file.interfaces;

import com.obdevo.tv.business.file.FileItem;

public interface FileFilter {
    boolean accept(FileItem item);
}
