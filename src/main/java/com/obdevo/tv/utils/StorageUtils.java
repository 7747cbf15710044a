package com.obdevo.tv.utils;

import java.util.List;

/** The mounted volumes as the category and volume screens see them. */
public class StorageUtils {
    /** Counts shown last time, so a change of the volume list is noticed. */
    public static int usbCount;
    public static int internalCount;

    public static List<ScanLocation> getVolumes() {
        return FileUtils.getVolumes();
    }

    public static List<ScanLocation> getScanLocations() {
        return FileUtils.getVolumes();
    }

    /** The volume holding path. */
    public static ScanLocation getScanLocation(String path) {
        return FileUtils.getVolumeForPath(FileUtils.getVolumePathFor(path));
    }
}
