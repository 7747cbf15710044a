/*
 * Provides one app-wide OrmLite helper for xbfile_remote.db, created when the class loads, holding
 * the SMB device and user tables at schema version 1.
 */
package com.obdevo.tv.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.bean.smb.SmbUserBean;
import com.obdevo.tv.utils.ExceptionLogger;

import java.sql.SQLException;

/**
 * 远程连接数据库Helper
 *
 */
public class RemoteDbHelper extends OrmLiteSqliteOpenHelper {

    private static final RemoteDbHelper instance = new RemoteDbHelper();

    private RemoteDbHelper() {
        super(AppInitializer.appContext, "xbfile_remote.db", null, 1);
    }

    public static RemoteDbHelper getInstance()
    {
        return instance;
    }

    /**
     * Removes all device rows but leaves the table itself and the user table in place. Any
     * exception, not only SQLException, is logged and swallowed.
     */
    public void clearDeviceTable()
    {
        try {
            TableUtils.clearTable(connectionSource, SmbDeviceBean.class);
        } catch(Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // If creating the device table fails, the user table is not attempted.
            TableUtils.createTable(connectionSource, SmbDeviceBean.class);
            TableUtils.createTable(connectionSource, SmbUserBean.class);
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
    }
}
