/*
 * Describes one mount point found by FileUtils.loadVolumes. Its device, root directory and
 * file-system type are fixed at construction, while FileUtils fills in the package-private flags
 * during the scan. Equality and hashing use only the directory, so two entries with the same root
 * are equal whatever their device.
 */
package com.obdevo.tv.utils;

import java.io.File;

public final class ScanLocation {
    public final String device;
    public final File directory;
    public final String fsType;

    boolean readOnly;
    /**
     * Set only when the root itself is not writable; true when the app-specific directory on this
     * volume could be used.
     */
    boolean kitkatWritable;

    boolean removable;
    boolean emulated;
    /**
     * Null until addVolume or the fallback volume in loadVolumes assigns it.
     */
    VolumeType type;

    ScanLocation(String device, File directory, String fsType)
    {
        this.device = device;
        this.directory = directory;
        this.fsType = fsType;
    }

    public VolumeType getType()
    {
        return type;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isRemovable()
    {
        return removable;
    }

    public boolean isKitkatWritable()
    {
        return kitkatWritable;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((directory == null) ? 0 : directory.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ScanLocation other = (ScanLocation) obj;
        if (directory == null)
        {
            if (other.directory != null)
                return false;
        }
        else if (!directory.equals(other.directory))
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Produces, for example, "/storage/sdcard1 rw  no-KitKiaWrite EXTERNAL R vfat" for a
        // writable, removable external vfat volume.
        sb.append(directory.getAbsolutePath());
        sb.append(readOnly ? " ro " : " rw ");
        sb.append(kitkatWritable ? " KitKiaWrite " : " no-KitKiaWrite ");
        sb.append(type);
        sb.append(removable ? " R " : "");
        sb.append(emulated ? " E " : "");
        sb.append(fsType);
        return sb.toString();
    }
}
