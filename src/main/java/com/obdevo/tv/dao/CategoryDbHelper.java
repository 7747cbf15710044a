/*
 * Keeps one OrmLite helper per data directory, and each helper opens its own category.db through
 * CategoryDbContext so the file sits with that directory. Callers get a helper with getInstance,
 * take the per-type DAOs from it, and finish with releaseInstance, which closes the helper and
 * removes it from the shared map. The four file-type DAOs are FileDaoImpl wrappers that store
 * paths relative to the directory. The info DAO is a plain OrmLite DAO. Schema version 2 rebuilds
 * only the APK table when upgrading from version 1.
 */
package com.obdevo.tv.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.bean.InfoBean;
import com.obdevo.tv.bean.category.ApkFileBean;
import com.obdevo.tv.bean.category.AudioFileBean;
import com.obdevo.tv.bean.category.ImageFileBean;
import com.obdevo.tv.bean.category.VideoFileBean;
import com.obdevo.tv.business.file.interfaces.BaseDao;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtils;
import com.obdevo.tv.utils.PathUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据分类数据库Helper
 *
 */
public class CategoryDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Shared by all threads and keyed by the exact baseDir string, so "/mnt/usb" and "/mnt/usb/"
     * get two separate helpers.
     */
    private static final ConcurrentHashMap<String, CategoryDbHelper> instances =
            new ConcurrentHashMap<>();

    /**
     * Each is created on its first request and then reused for the life of this helper.
     */
    private BaseDao<ApkFileBean, Integer> apkDao;
    private BaseDao<AudioFileBean, Integer> audioDao;
    private BaseDao<ImageFileBean, Integer> imageDao;
    private BaseDao<VideoFileBean, Integer> videoDao;
    private Dao<InfoBean, Integer> infoDao;
    private String basePath;

    /**
     * 构造一个Helper
     *
     * @param basePath 数据库文件保存的目录
     */
    private CategoryDbHelper(String basePath) {
        // Version 2 means databases made at version 1 go through onUpgrade. The wrapping context
        // makes the file resolve under basePath instead of the app's default database folder.
        super(new CategoryDbContext(AppInitializer.appContext, basePath), "category.db", null, 2);
        this.basePath = basePath;
    }

    /**
     * 检查是否存在数据库
     *
     * @return True - 存在, False - 不存在
     */
    public boolean hasDatabaseFile() {
        // For a removable volume, the app-specific external files directory whose path starts with
        // basePath is checked first. If none matches, the check falls through to the hidden folder
        // under basePath.
        if (FileUtils.isRemovableVolume(basePath)) {
            File[] storages = PathUtils.getExternalFilesDirs(null);
            if (storages != null) {
                for (File file : storages) {
                    if (file.getPath().startsWith(basePath)) {
                        File temp = new File(file, "/xbfile_po/");
                        // A missing folder settles the answer as false without trying the fallback
                        // path.
                        if (!temp.exists()) {
                            return false;
                        }

                        temp = new File(temp, "category.db");
                        return temp.exists();
                    }
                }
            }
        }

        File databaseFile = new File(basePath + "/.xbfile_po/category.db");
        return databaseFile.exists();
    }


    /**
     * 获取CategoryDbHelper实例，如果实例不存在，则新建并缓存此实例
     *
     * @param baseDir 存放db的目录
     * @return CategoryDbHelper实例
     */
    public static CategoryDbHelper getInstance(String baseDir) {
        // The lock makes lookup and insert one step, so two threads asking for the same directory
        // get the same helper. If construction throws, the error is logged and null is returned.
        synchronized (instances) {
            CategoryDbHelper helper = instances.get(baseDir);
            try {
                if (helper == null) {
                    helper = new CategoryDbHelper(baseDir);
                    instances.put(baseDir, helper);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            return helper;
        }
    }


    /**
     * Deletes every row but keeps the tables. The first SQLException stops the sequence and leaves
     * the later tables untouched.
     */
    public void clearAllTables()
    {
        try {
            TableUtils.clearTable(connectionSource, ApkFileBean.class);
            TableUtils.clearTable(connectionSource, AudioFileBean.class);
            TableUtils.clearTable(connectionSource, InfoBean.class);
            TableUtils.clearTable(connectionSource, ImageFileBean.class);
            TableUtils.clearTable(connectionSource, VideoFileBean.class);

        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * 释放一个实例，会将此实例从缓存中删除，并将关联的资源释放掉
     *
     * @param baseDir 存放db的目录
     */
    public static void releaseInstance(String baseDir) {
        try {
            // The entry is removed under the same lock getInstance uses, so a later getInstance
            // for this directory builds a fresh helper instead of returning the closed one.
            synchronized (instances) {
                CategoryDbHelper helper = instances.get(baseDir);
                if (helper != null) {
                    instances.remove(baseDir);
                    helper.close();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A failure on one table is logged and skips the tables after it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ApkFileBean.class);
            TableUtils.createTable(connectionSource, AudioFileBean.class);
            TableUtils.createTable(connectionSource, InfoBean.class);
            TableUtils.createTable(connectionSource, ImageFileBean.class);
            TableUtils.createTable(connectionSource, VideoFileBean.class);
        } catch (SQLException e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {

        // Only the step from 1 to 2 is handled. The APK table is dropped and recreated, which
        // discards its rows, while the other tables keep their data.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                TableUtils.dropTable(connectionSource, ApkFileBean.class, true);
                TableUtils.createTable(connectionSource, ApkFileBean.class);
            } catch (SQLException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * 获取当前Dao
     *
     * @return 当前Dao
     */
    public BaseDao<ApkFileBean, Integer> getApkDao() throws SQLException {
        if (apkDao == null) {
            apkDao = createDao(ApkFileBean.class);
        }

        return apkDao;
    }

    /**
     * 获取当前Dao
     *
     * @return 当前Dao
     */
    public BaseDao<AudioFileBean, Integer> getAudioDao() throws SQLException {
        if (audioDao == null) {
            audioDao = createDao(AudioFileBean.class);
        }

        return audioDao;
    }

    /**
     * 获取当前Dao
     *
     * @return 当前Dao
     */
    public BaseDao<ImageFileBean, Integer> getImageDao() throws SQLException {
        if (imageDao == null) {
            imageDao = createDao(ImageFileBean.class);
        }

        return imageDao;
    }

    /**
     * 获取当前Dao
     *
     * @return 当前Dao
     */
    public BaseDao<VideoFileBean, Integer> getVideoDao() throws SQLException {
        if (videoDao == null) {
            videoDao = createDao(VideoFileBean.class);
        }

        return videoDao;
    }

    /**
     * 获取当前Dao
     *
     * @return 当前Dao
     */
    public Dao<InfoBean, Integer> getInfoDao() throws SQLException {
        if (infoDao == null) {
            // Uses OrmLite's own getDao rather than FileDaoImpl, so InfoBean rows are stored and
            // read with no path rewriting.
            infoDao = getDao(InfoBean.class);
        }

        return infoDao;
    }

    /**
     * 创建数据Dao
     *
     * @param clazz 文件bean的Class
     * @return 数据Dao
     * @throws SQLException
     */
    private <T, ID> BaseDao<T, ID> createDao(Class<T> clazz) throws SQLException {
        // Each call builds a new wrapper bound to this helper's basePath. The getters cache the
        // result, so one wrapper is made per type.
        return new FileDaoImpl<>(getBasePath(), this, clazz);
    }

    /**
     * 获取当前数据库保存的根目录
     *
     * @return 当前数据库保存的根目录
     */
    public String getBasePath() {
        return basePath;
    }
}
