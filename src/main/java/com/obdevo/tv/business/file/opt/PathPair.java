/*
 * One requested input: a source file and an optional target path.
 */
package com.obdevo.tv.business.file.opt;

import com.obdevo.tv.business.file.FileItem;

public class PathPair {
    public FileItem file;
    public String targetPath;
}
