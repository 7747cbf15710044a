/*
 * Kind of storage that FileUtils assigns to each scanned volume.
 */
package com.obdevo.tv.utils;

public enum VolumeType
{
    INTERNAL, EXTERNAL, USB
}
