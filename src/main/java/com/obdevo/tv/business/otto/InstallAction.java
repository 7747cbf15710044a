/*
 * Says whether an InstallEvent concerns installing or uninstalling.
 */
package com.obdevo.tv.business.otto;

public enum InstallAction {
    Install,
    UnInstall,
}
