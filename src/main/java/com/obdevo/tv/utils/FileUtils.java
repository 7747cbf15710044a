/*
 * Finds the mounted storage volumes by parsing /proc/mounts. It drops pseudo and reserved mounts,
 * tests whether each root can be written, and classifies each one as internal, external or USB.
 * getVolumes keeps the result in a shared cache: the first call builds it through loadVolumes, and
 * later calls return copies until refreshVolumes or clearCache empties it. During a build, a
 * marker file is written into each volume root, so a second mount point of the same storage can be
 * recognised and dropped. Further helpers map paths to volume roots and to app-specific
 * directories obtained through PathUtils.
 */
package com.obdevo.tv.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public final class FileUtils
{
    /**
     * Device names (the first /proc/mounts field) that cause loadVolumes to skip a mount line.
     */
    private static final String[] pseudoFsTypes = new String[] {
        "rootfs", "tmpfs", "dvpts", "proc", "sysfs", "none"
    };

    /**
     * Path segments that rule out a mount point; pathContainsAny matches whole segments, so "obb"
     * excludes "/mnt/obb" but not "/mnt/obbx".
     */
    private static final String[] reservedDirNames = new String[] {
        "obb", "asec", "secure", "private", "legacy", "smb", "samba"
    };

    /**
     * File-system types (the third /proc/mounts field) that cause loadVolumes to skip a mount
     * line.
     */
    private static final String[] kernelFsTypes = {
            "tmpfs", "rootfs", "romfs", "devpts", "sysfs", "proc", "cgroup", "debugfs"
    };

    /**
     * 内部存储卡的序号，-1表示未初始化
     */
    public static int internalVolumeIndex = -1;
    /**
     * 外部存储卡的序号，-1表示未初始化
     */
    public static int externalVolumeIndex = -1;

    /**
     * Shared volume cache; all reads and writes happen while holding its monitor, and only
     * getVolumes fills it.
     */
    private final static List<ScanLocation> volumeCache = new Vector<ScanLocation>();

    /**
     * Parent of the primary storage directory with a trailing separator, or the root when that
     * directory has one segment; when it is the root, loadVolumes skips /proc/mounts entirely.
     */
    private static String basePath;
    static
    {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Searching from index 1 skips the leading separator, e.g. "/storage/emulated/0" finds the
        // slash at 8 and yields "/storage/", while "/sdcard" finds none and yields "/".
        int index = path.indexOf(File.separatorChar, 1);

        if (index != -1)
            basePath = path.substring(0, index + 1);
        else
            basePath = File.separator;
    }

    public static List<ScanLocation> refreshVolumes()
    {
        synchronized (volumeCache)
        {
            // Clearing and rebuilding under one lock means no other thread sees the empty cache;
            // the monitor is reentrant, so getVolumes can take it again.
            volumeCache.clear();
            return getVolumes();
        }
    }

    public static void clearCache()
    {
        synchronized (volumeCache)
        {
            volumeCache.clear();
        }
    }

    /**
     * 获取所有可写存储卡的根路径
     */
    public static String[] getVolumePaths()
    {
        List<ScanLocation> list = getVolumes();
        if (list == null)
            return null;

        // Keeps volumes that are writable directly or through the app-specific directory; order
        // follows the cache, so index 0 is the primary volume when it is writable.
        List<String> paths = new ArrayList<String>();
        for (ScanLocation vol : list)
        {
            if (!vol.isReadOnly()|| vol.isKitkatWritable())
                paths.add(vol.directory.getPath());
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Also serves loadVolumes as a writability probe: it returns true when the hidden app
     * directory already exists or mkdir succeeds, and false on failure or exception; mkdir does
     * not create missing parents.
     */
    public static boolean createAppDir(String path)
    {
        boolean b = false;
        try
        {
            File appDir = new File(path + "/.xbfile_po/");
            if (!appDir.exists() && !appDir.mkdir())
            {
                return b;
            }
            b = true;
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return b;
    }


    /***
     * 判断当前目录属于那儿一个存储设备
     * */
    public static String getVolumePathFor(String dir)
    {
        List<ScanLocation> list = getVolumes();
        for (ScanLocation volume : list)
        {
            // Plain string-prefix test in cache order; the first matching root wins, and "" is
            // returned when none matches.
            if (dir.startsWith(volume.directory.getPath()))
            {
                return volume.directory.getPath();
            }
        }

        return "";
    }

    /**
     * 获取主存储卡的根路径，一般是手机自带的内部存储卡
     */
    public static String getPrimaryVolumePath()
    {
        // Relies on getVolumes keeping the primary volume first; returns "" when no writable
        // volume exists.
        String[] paths = getVolumePaths();
        if (paths == null || paths.length <= 0)
            return "";
        return paths[0];
    }

    /**
     * Removes the marker from every root, so that during a rebuild any marker found in getVolumes
     * can only have been written in the same pass.
     */
    private static void deleteScanMarkers(List<ScanLocation> list)
    {
        try
        {
            for (ScanLocation s : list)
            {
                File file = new File(s.directory.getPath() + File.separator + ".xb_scanned");
                if (file.exists())
                {
                    file.delete();
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Failures are ignored, so a root where the marker cannot be created never hides a later mount
     * point.
     */
    private static void createScanMarker(File file)
    {
        try
        {
            File marker = new File(file.getPath() + File.separator + ".xb_scanned");
            if (!marker.exists())
                marker.createNewFile();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Any exception while checking is logged and reported as no marker.
     */
    private static boolean hasScanMarker(File file)
    {
        try
        {
            File marker = new File(file.getPath() + File.separator + ".xb_scanned");
            return marker.exists();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    /**
     * 获取系统挂载的储存设备列表(所有类型，包括内部、外部存储卡和USB设备等等)
     */
    public static List<ScanLocation> getVolumes()
    {
        synchronized (volumeCache)
        {
            List<ScanLocation> list;
            // A cache hit returns a new list, so callers can change it without touching the cache.
            if (volumeCache.size() > 0)
            {
                list = new ArrayList<ScanLocation>();
                list.addAll(volumeCache);
                return list;
            }

            // Build path, reached only when the cache is empty: load the volumes, clear stale
            // markers, then keep roots in loadVolumes order.
            list = loadVolumes(true);
            deleteScanMarkers(list);

            // 已带扫描标记的卷(同一设备的重复挂载点)不再加入缓存
            for (ScanLocation location : list)
            {
                // Zero total space rules out roots with no accessible storage; containsVolume
                // drops exact path duplicates, and the marker check catches a second path to the
                // same storage because the file written through the first path is visible through
                // the second.
                if (location.directory.getTotalSpace() > 0
                        && !containsVolume(location, volumeCache)
                        && !hasScanMarker(location.directory))
                {
                    createScanMarker(location.directory);
                    volumeCache.add(location);
                }
            }
            // The loaded list is reused as the returned copy, so it ends up holding only the
            // cached volumes.
            list.clear();
            list.addAll(volumeCache);
            return list;
        }
    }

    /**
     * Exact match only: the canonical form of path must equal a volume root's canonical path, so a
     * path inside a volume returns null, as do no match and an I/O failure.
     */
    public static ScanLocation getVolumeForPath(String path)
    {
        try
        {
            File toFind = new File(path);
            String canonicalPath = toFind.getCanonicalPath();
            for (ScanLocation volume : getVolumes())
            {
                String rootPath = volume.directory.getCanonicalPath();
                if (rootPath.equals(canonicalPath))
                {
                    return volume;
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }

        return null;
    }

    /**
     * 检测挂载的存储卡里面是否包含目标(根据目标的路径判断)
     */
    private static boolean containsVolume(ScanLocation volume, List<ScanLocation> list)
    {
        // Compares getPath strings exactly; no canonical form is taken here.
        for (ScanLocation vol : list)
        {
            if (vol.directory.getPath().equals(volume.directory.getPath()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断指定的存储卡是否为只读，但可通过应用专属目录写入
     *
     * @param rootPath 存储卡的根路径
     *
     * @return 只读且可通过应用专属目录写入时为true
     */
    public static boolean isRemovableVolume(String rootPath)
    {
        // Calls loadVolumes rather than using the cache, so each call re-reads /proc/mounts and
        // probes writability again, which can recreate the app directories.
        List<ScanLocation> list = loadVolumes(true);
        for (ScanLocation location : list)
        {
            if (location.isReadOnly() && location.isKitkatWritable())
            {
                if (rootPath.equals(location.directory.getPath()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载系统挂载的存储设备列表
     *
     */
    private static List<ScanLocation> loadVolumes(boolean includeUsb)
    {
        // Groups surviving mount points by device name, so several mount points of one device form
        // one list.
        Map<String, List<ScanLocation>> allVolumes = new HashMap<String, List<ScanLocation>>();

        if (!basePath.equals(File.separator))
        {
            BufferedReader r = null;
            try
            {
                // Each line has the form "device mountpoint fstype options ...", e.g. "/dev/fuse
                // /storage/sdcard1 fuse rw 0 0" gives device "/dev/fuse", path "/storage/sdcard1"
                // and type "fuse".
                r = new BufferedReader(new FileReader("/proc/mounts"));
                String s;
                while ((s = r.readLine()) != null)
                {
                    // Only lines containing "fat", "/mnt" or "/storage" are parsed; the test runs
                    // on the whole line, not on a single field.
                    if (s.contains("fat") || s.contains("/mnt") || s.contains("/storage"))
                    {
                        StringTokenizer toker = new StringTokenizer(s, " ");
                        String device = toker.nextToken();
                        if (arrayContains(pseudoFsTypes, device))
                            continue;

                        String path = toker.nextToken();
                        if (pathContainsAny(path, reservedDirNames))
                            continue;

                        String fsType = toker.nextToken();
                        if (arrayContains(kernelFsTypes, fsType))
                            continue;

                        File directory = new File(path);
                        // Mount points the app cannot list are dropped.
                        if (directory.canRead() && directory.canExecute())
                        {
                            List<ScanLocation> deviceVolumes = allVolumes.get(device);

                            if (deviceVolumes == null)
                            {
                                deviceVolumes = new ArrayList<ScanLocation>(3);

                                allVolumes.put(device, deviceVolumes);
                            }
                            ScanLocation volume = new ScanLocation(device, directory, fsType);
                            // Writability is probed by creating the hidden app directory in the
                            // root; the app-specific directory is tried only when that fails, so
                            // kitkatWritable stays false for directly writable roots.
                            volume.readOnly = !createAppDir(path);
                            if (volume.readOnly)
                                volume.kitkatWritable = ensureAppDirOn(path);
                            deviceVolumes.add(volume);
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // A read error ends parsing early; volumes collected so far are still used.
                e.printStackTrace();
            }
            finally
            {
                if (r != null)
                {
                    try
                    {
                        r.close();
                    }
                    catch (IOException e)
                    {
                    }
                }

            }
        }


        File internal = Environment.getExternalStorageDirectory();
        List<ScanLocation> out = new ArrayList<ScanLocation>();

        boolean found = false;

        // HashMap iteration order is unspecified, so non-primary volumes come out in no fixed
        // order; only the primary is pinned to index 0 by addVolume.
        for (Map.Entry<String, List<ScanLocation>> entry : allVolumes.entrySet())
        {
            List<ScanLocation> volumes = entry.getValue();
            // Both branches do the same work per volume: a volume counts as primary when its
            // directory equals the primary storage directory.
            if (volumes.size() == 1)
            {
                ScanLocation vol = volumes.get(0);
                boolean isInternal = vol.directory.equals(internal);
                found |= isInternal;
                addVolume(out, vol, includeUsb, isInternal);
            }
            else
            {
                for (int i = 0, n = volumes.size(); i < n; i++)
                {
                    ScanLocation vol = volumes.get(i);
                    if (vol.directory.equals(internal))
                    {
                        addVolume(out, vol, includeUsb, true);
                        found = true;
                    }
                    else
                    {
                        addVolume(out, vol, includeUsb, false);
                    }
                }
            }
        }

        // When no parsed mount matched the primary storage directory, or parsing was skipped, a
        // volume for that directory is built with device "" and type "UNKNOWN" and placed first.
        if (!found)
        {
            ScanLocation volume = new ScanLocation("", internal, "UNKNOWN");

            volume.emulated = Environment.isExternalStorageEmulated();
            if (volume.directory.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()))
            {
                volume.emulated = true;
            }
            volume.type = volume.emulated ? VolumeType.INTERNAL : VolumeType.EXTERNAL;

            volume.removable = Environment.isExternalStorageRemovable();
            // Here read-only status comes from the storage state string, not from a write probe,
            // and kitkatWritable stays false.
            volume.readOnly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);

            out.add(0, volume);
        }

        return out;
    }

    /**
     * Creates "xbfile_po" under each app-specific external files directory in array order,
     * returning true once one lies under path; a failed mkdirs returns false at once, and below
     * KitKat the array is null, so the result is false.
     */
    private static boolean ensureAppDirOn(String path)
    {
        try
        {
            File[] appDirs = PathUtils.getExternalFilesDirs(null);
            if (appDirs != null)
            {
                for (File appDir : appDirs)
                {
                    File xbappDir = new File(appDir, "/xbfile_po/");
                    if (!xbappDir.exists())
                    {
                        if (!xbappDir.mkdirs())
                            return false;
                    }
                    if (xbappDir.getPath().startsWith(path))
                        return true;
                }
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * USB volumes are dropped unless includeUsb is set. For the primary storage directory,
     * removable comes from Environment; otherwise it means not INTERNAL, and emulated means
     * INTERNAL.
     */
    private static void addVolume(List<ScanLocation> list, ScanLocation volume, boolean includeUsb, boolean primary)
    {
        VolumeType volumeType = getVolumeType(volume);
        if (includeUsb || volumeType != VolumeType.USB)
        {
            volume.type = volumeType;

            if (volume.directory.equals(Environment.getExternalStorageDirectory()))
            {
                volume.removable = Environment.isExternalStorageRemovable();
            }
            else
            {
                volume.removable = volumeType != VolumeType.INTERNAL;
            }
            volume.emulated = volumeType == VolumeType.INTERNAL;

            if (primary)
            {
                // Primary volumes go to the front, which getPrimaryVolumePath relies on.
                list.add(0, volume);
            }
            else
            {
                list.add(volume);
            }
        }
    }

    /**
     * Checks in order: the primary storage directory is INTERNAL, then any path containing "usb"
     * in any case is USB (e.g. "/storage/UsbDrive"), and everything else is EXTERNAL.
     */
    private static VolumeType getVolumeType(ScanLocation volume)
    {
        if (volume.directory.equals(Environment.getExternalStorageDirectory()))
            return VolumeType.INTERNAL;
        if (containsIgnoreCase(volume.directory.getAbsolutePath(), "usb"))
            return VolumeType.USB;

        return VolumeType.EXTERNAL;
    }

    /**
     * Linear equals scan; array elements must be non-null.
     */
    private static <T> boolean arrayContains(T[] array, T value)
    {
        boolean found = false;
        for (T v : array)
            if (v.equals(value))
            {
                found = true;
                break;
            }

        return found;
    }

    /**
     * Splits on the separator and compares whole segments, e.g. "/mnt/secure/asec" gives "mnt",
     * "secure" and "asec" and matches on "secure".
     */
    private static boolean pathContainsAny(String path, String[] tokens)
    {
        StringTokenizer toker = new StringTokenizer(path, File.separator);
        boolean found = false;

        while (toker.hasMoreElements())
        {
            String token = toker.nextToken();

            for (String reserved : tokens)
                if (token.equals(reserved))
                {
                    found = true;
                    break;
                }
        }
        return found;
    }

    /**
     * Returns the app directory inside the first app-specific files directory under path, with a
     * trailing slash; nothing is created, and "" means no directory matched.
     */
    public static String getAppDirFor(String path)
    {
        File[] appDirs = PathUtils.getExternalFilesDirs(null);
        if (appDirs != null)
        {
            for (File appDir : appDirs)
            {
                if (appDir.getPath().startsWith(path))
                    return appDir.getPath() + "/xbfile_po/";
            }
        }
        return "";
    }

    /**
     * Same lookup as getAppDirFor, but returns its thumbnails subdirectory.
     */
    public static String getThumbnailDirFor(String path)
    {
        File[] appDirs = PathUtils.getExternalFilesDirs(null);
        if (appDirs != null)
        {
            for (File appDir : appDirs)
            {
                if (appDir.getPath().startsWith(path))
                    return appDir.getPath() + "/xbfile_po/thumbnails/";
            }
        }
        return "";
    }

    /**
     * Indicates if the string contains another string, ignoring case.
     *
     * @param a the string whose contents to check
     * @param b the value to look for
     * @return true to indicate the string contains the value
     */
    public static boolean containsIgnoreCase(String a, String b)
    {
        if (a == null || b == null)
        {
            return false;
        }

        // Tries every start offset where b still fits; when b is longer than a, fl is negative and
        // the loop never runs. Example: for a "/storage/USB1" (13 chars) and b "usb", fl is 10 and
        // the match is found at offset 9. An empty b matches at offset 0.
        int sl = b.length();
        int fl = a.length() - sl;

        for (int i = 0; i <= fl; i++)
        {
            if (a.regionMatches(true, i, b, 0, sl))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isWritablePath(String path)
    {
        // Delegates to File.canWrite on the path itself; no file is created.
        return new File(path).canWrite();
    }

    /**
     * Root of the first writable volume that is not the internal one; "" when there is none.
     */
    public static String getExternalDir()
    {
        for (ScanLocation volume : getVolumes())
        {
            // Volumes writable only through the app-specific directory count as read-only here and
            // are skipped; order follows the cache.
            if (volume.getType() != VolumeType.INTERNAL && !volume.isReadOnly())
            {
                return volume.directory.getPath();
            }
        }
        return "";
    }
}
