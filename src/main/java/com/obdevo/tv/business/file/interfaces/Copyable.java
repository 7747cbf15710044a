/*
 * Widens clone to public access, returning Object, for implementing types.
 */
package com.obdevo.tv.business.file.interfaces;

public interface Copyable extends Cloneable {
    Object clone();
}
