/*
 * Wraps a Context so the category database sits with the data it indexes: in the app directory
 * FileUtils gives for a removable volume, or else in a hidden folder inside dbDir.
 */
package com.obdevo.tv.dao;

import android.content.Context;

import com.obdevo.tv.utils.FileUtils;

/**
 * 数据库Context
 *
 */
class CategoryDbContext extends DatabaseDirContext {

    final String dbDir;

    /**
     * 构造
     *
     * @param base  基础Context
     * @param dbDir 数据库目录
     */
    CategoryDbContext(Context base, String dbDir) {
        super(base);
        this.dbDir = dbDir;
    }

    @Override
    public String getDatabaseDir() {
        if (FileUtils.isRemovableVolume(dbDir)) {
            return FileUtils.getAppDirFor(dbDir);
        }
        else {
            return dbDir + "/.xbfile_po/";
        }
    }
}
