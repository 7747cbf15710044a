/*
 * Redirects a Context's database file lookups to a directory that subclasses choose through
 * getDatabaseDir. getDatabasePath makes the directory and an empty file on demand. Both
 * openOrCreateDatabase overrides open that file directly and return null when it cannot be made.
 */
package com.obdevo.tv.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdevo.tv.utils.ExceptionLogger;

import java.io.File;
import java.io.IOException;

/**
 * 支持自定义数据库目录的Context
 *
 */
public abstract class DatabaseDirContext extends ContextWrapper {

    /**
     * constructor
     *
     * @param base 基础context
     */
    public DatabaseDirContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Stays null when the directory or the file can't be created, and then both open methods
        // return null.
        File result = null;
        try {
            File path = new File(getDatabaseDir());
            if (!path.exists() && !path.mkdirs()) {
                Log.e(DatabaseDirContext.class.getName(), "cannot create path" + getDatabaseDir());
            }
            else {
                File file = new File(getDatabaseDir(), name);
                boolean exist;
                if (!file.exists()) {
                    try {
                        // An empty file is created up front because the open methods need an
                        // existing file. SQLite accepts a zero-length file as a new database.
                        exist = file.createNewFile();
                    } catch (IOException e) {
                        exist = false;
                        ExceptionLogger.logException(e);
                    }
                }
                else {
                    exist = true;
                }

                if (exist) {
                    result = file;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return result;
    }

    /**
     * 数据库目录
     *
     * @return 数据库目录
     */
    public abstract String getDatabaseDir();

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        File file = getDatabasePath(name);
        if (file != null && file.exists()) {
            // The mode and error handler arguments are not used; the database opens with only the
            // given cursor factory.
            return SQLiteDatabase.openOrCreateDatabase(file, factory);
        }

        return null;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        File file = getDatabasePath(name);
        if (file != null && file.exists()) {
            return SQLiteDatabase.openOrCreateDatabase(file, factory);
        }

        return null;
    }
}
