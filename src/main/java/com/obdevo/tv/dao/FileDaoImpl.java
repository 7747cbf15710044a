/*
 * Wraps an OrmLite DAO so file entities store paths relative to a data root but hand out absolute
 * ones. Writes clone the entity and strip the root from its file and thumbnail paths. Reads put
 * the root back on, and lookups on path columns convert the absolute argument first. The public
 * static path helpers do these conversions and also build thumbnail locations from a hash of the
 * relative path.
 */
package com.obdevo.tv.dao;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obdevo.tv.business.file.interfaces.BaseDao;
import com.obdevo.tv.business.file.interfaces.Copyable;
import com.obdevo.tv.business.file.interfaces.FileItem;
import com.obdevo.tv.business.file.interfaces.MediaFileItem;
import com.obdevo.tv.business.file.scan.CategoryInfo;
import com.obdevo.tv.business.file.scan.MediaTypes;
import com.obdevo.tv.utils.FileUtils;
import com.obdevo.tv.utils.HashUtils;
import com.obdevo.tv.utils.PathUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * 数据文件DAO实现类
 *
 */
public class FileDaoImpl<T, ID> implements BaseDao<T, ID> {

    private String basePath;
    private Dao<T, ID> dao;

    /**
     * 构造一个数据文件DAO
     *
     * @param basePath 数据文件路径, 此路径是数据库中保存的真实值
     * @param helper   helper对象
     * @param clazz    文件实体类
     * @throws SQLException
     */
    public FileDaoImpl(String basePath, CategoryDbHelper helper, Class<T> clazz) throws SQLException {
        super();
        // Stored with a trailing separator, so the root reads "/mnt/usb/" whether or not the
        // caller passed the slash.
        this.basePath = appendSeparator(basePath);
        this.dao = helper.getDao(clazz);
    }

    /**
     * 在路径后面加上分隔符
     *
     * @param path 路径
     * @return 新路径
     */
    public static String appendSeparator(String path) {
        // Null and empty input come back unchanged; "/a" becomes "/a/" and "/a/" stays as it is.
        if (!TextUtils.isEmpty(path)) {
            if (!path.endsWith(File.separator)) {
                path = path + File.separator;
            }
        }
        return path;
    }

    /**
     * 将2个路径拼接在一起
     *
     * @param left  左边的路径
     * @param right 右边的路径
     * @return 新路径
     */
    public static String joinPath(String left, String right) {

        if (TextUtils.isEmpty(right) || TextUtils.isEmpty(right)) {
            return "";
        }

        left = appendSeparator(left);

        // One leading separator is dropped, so joining "/mnt/usb/" and "/a.mp4" gives
        // "/mnt/usb/a.mp4" without a doubled slash.
        if (right.startsWith(File.separator)) {
            right = right.substring(File.separator.length());
        }

        return left + right;
    }

    /**
     * 获取左边路径对于右边路径的相对路径
     *
     * @param left  左边的路径
     * @param right 右边的路径
     * @return 相对路径
     */
    public static String relativePath(String left, String right) {
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right)) {
            return "";
        }

        // With right "/mnt/usb" made into "/mnt/usb/", left "/mnt/usb/a/b.mp4" yields "a/b.mp4". A
        // path outside the root, such as "/sdcard/x", yields the empty string.
        right = appendSeparator(right);
        if (left.startsWith(right)) {
            return left.substring(right.length());
        }

        return "";
    }

    /**
     * 通过文件的绝对路径获取缩略图的文件路径
     *
     * @param filePath 文件的路径
     * @param basePath 数据文件的根目录
     * @return 缩略图的绝对路径
     */
    public static String thumbnailPath(String filePath, String basePath) {
        CategoryInfo info = MediaTypes.getTypeByPath(filePath);
        if (info == null) {
            Log.e("CategoryDaoImpl", "不支持这个类型, 无法生成缩略图");
            return "";
        }

        // The hash input is the path relative to basePath, so the same file gives the same input
        // wherever basePath is located.
        String thumbName = HashUtils.hash(relativePath(filePath, basePath));
        // Two media types get a .png thumbnail; every other supported type gets .jpg.
        if (info.typeId == MediaTypes.PNG_THUMB_TYPE || info.typeId == MediaTypes.ALT_PNG_THUMB_TYPE) {
            thumbName += ".png";
        }
        else {
            thumbName += ".jpg";
        }

        String thumbPath;
        if (FileUtils.isRemovableVolume(basePath)) {
            thumbPath = FileUtils.getThumbnailDirFor(basePath) + thumbName;
        }
        else {
            thumbPath = basePath + "/.xbfile_po/.thumbnails/" + thumbName;
        }
        return thumbPath;
    }

    /**
     * 获取文件的父目录的路径
     *
     * @param file 文件
     * @return 文件的父目录的路径
     */
    public static String parentDirName(File file) {
        // For "/sdcard/DCIM/a.jpg" the parent is "/sdcard/DCIM" and the result is "DCIM". A parent
        // with no slash returns null.
        String path = file.getParent();

        int index = path.lastIndexOf("/");
        if (index < 0) {
            return null;
        }
        else {
            return path.substring(index + 1).toUpperCase();
        }
    }

    public String getBasePath() {
        return basePath;
    }

    @Override
    public Dao<T, ID> getDao() {
        return dao;
    }

    @Override
    public List<T> queryAll() throws SQLException {
        List<T> list = dao.queryForAll();
        resolveFilePaths(list);
        resolveThumbPaths(list);
        return list;
    }

    @Override
    public List<T> queryByField(String fieldName, Object value) throws SQLException {

        // 处理文件路径
        if ("file_path".equals(fieldName) || "thumbnail".equals(fieldName) || "thumbnail".equals(fieldName)) {
            // Stored paths are relative, so an absolute argument such as "/mnt/usb/a.mp4" is
            // reduced to "a.mp4" and passed through PathUtils.normalizePath before comparing.
            value = PathUtils.normalizePath(relativePath((String) value, getBasePath()));
        }

        List<T> list = dao.queryForEq(fieldName, value);
        resolveFilePaths(list);
        resolveThumbPaths(list);
        return list;
    }

    @Override
    public List<T> queryWhere(Where<T, ID> Where) throws SQLException {
        // The conditions run as given, with no path conversion, so any path values in them must
        // already be relative to the root.
        List<T> list = Where.query();
        resolveFilePaths(list);
        resolveThumbPaths(list);
        return list;
    }

    @Override
    public int insert(T data) throws SQLException {
        if (data == null) {
            return -1;
        }

        // The copy keeps the caller's object holding absolute paths after the stored form is made
        // relative. Every entity must implement Copyable, or the cast fails.
        data = cloneItem(data);
        prepareForSave(data);
        return dao.create(data);
    }

    @Override
    public long countByField(String fieldName, Object value) throws SQLException {
        // 处理文件路径
        if ("file_path".equals(fieldName) || "thumbnail".equals(fieldName) || "thumbnail".equals(fieldName)) {
            // Uses the same conversion as queryByField, so counts match rows stored with relative
            // paths.
            value = PathUtils.normalizePath(relativePath((String) value, getBasePath()));
        }

        QueryBuilder<T, ID> builder = dao.queryBuilder();
        Where<T, ID> where = builder.where();
        where.eq(fieldName, value);
        return builder.countOf();
    }

    @Override
    public int deleteById(ID id) throws SQLException {
        return dao.deleteById(id);
    }

    private boolean isFileItem(T data) {
        return data != null && data instanceof FileItem;
    }

    private void prepareForSave(T data) {
        // 处理文件路径
        relativizeFilePath(data);

        // 处理缩略图路径
        relativizeThumbPath(data);
    }

    private void resolveFilePath(T data) {
        if (isFileItem(data)) {
            FileItem item = (FileItem) data;
            item.setFilePath(joinPath(getBasePath(), item.getFilePath()));
        }
    }

    private void resolveFilePaths(List<T> list) {
        // The first element decides for the whole list whether paths are rewritten; a null or
        // empty list is left alone.
        if (list != null && !list.isEmpty() && isFileItem(list.get(0))) {
            for (T item : list) {
                resolveFilePath(item);
            }
        }
    }

    private void relativizeFilePath(T data) {
        if (isFileItem(data)) {
            FileItem item = (FileItem) data;
            // A file path outside the root becomes the empty string here, because relativePath
            // returns "" when the prefix does not match.
            item.setFilePath(relativePath(item.getFilePath(), getBasePath()));
        }
    }

    private boolean isThumbItem(T data) {
        return data != null && data instanceof MediaFileItem;
    }

    private void resolveThumbPath(T data) {
        if (isThumbItem(data)) {
            MediaFileItem item = (MediaFileItem) data;
            item.setThumbPath(joinPath(getBasePath(), item.getThumbPath()));
        }
    }

    private void resolveThumbPaths(List<T> list) {
        if (list != null && !list.isEmpty() && isThumbItem(list.get(0))) {
            for (T item : list) {
                resolveThumbPath(item);
            }
        }
    }

    private void relativizeThumbPath(T data) {
        if (isThumbItem(data)) {
            MediaFileItem item = (MediaFileItem) data;
            item.setThumbPath(relativePath(item.getThumbPath(), getBasePath()));
        }
    }

    private T cloneItem(T data) {
        return data == null ? null : (T) ((Copyable) data).clone();
    }
}
