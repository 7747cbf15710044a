/*
 * Holds one app-wide OrmLite helper for xb_common.db, created when the class loads, so
 * AppInitializer.appContext must already be set by then. It builds the app info, relation and
 * download tables and migrates older schemas up to version 4.
 */
package com.obdevo.tv.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.bean.app.AppInfoBean;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.utils.ExceptionLogger;

import java.sql.SQLException;

/**
 * 通用数据库Helper
 *
 */
public class CommonDbHelper extends OrmLiteSqliteOpenHelper {

    private static final CommonDbHelper instance = new CommonDbHelper();

    private CommonDbHelper() {
        // Uses the app context directly, so the file goes in the default database folder.
        super(AppInitializer.appContext, "xb_common.db", null, 4);
    }

    public static CommonDbHelper getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AppInfoBean.class);
            TableUtils.createTable(connectionSource, RelateInfoBean.class);
            TableUtils.createTable(connectionSource, DownloadBean.class);
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        try {
            // Each branch tests only oldVersion, so exactly one branch runs per upgrade. From 1,
            // both missing tables are added. From 2, the relation table is rebuilt, losing its
            // rows, and the download table is added. From 3, only the download table is added.
            if (oldVersion == 1) {
                TableUtils.createTable(connectionSource, RelateInfoBean.class);
                TableUtils.createTable(connectionSource, DownloadBean.class);
            }

            if(oldVersion == 2)
            {
                TableUtils.dropTable(connectionSource, RelateInfoBean.class, true);
                TableUtils.createTable(connectionSource, RelateInfoBean.class);
                TableUtils.createTable(connectionSource, DownloadBean.class);
            }

            if(oldVersion == 3)
            {
                TableUtils.createTable(connectionSource, DownloadBean.class);
            }
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }
    }
}
