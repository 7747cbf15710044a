/*
 * Event naming an item by string and saying, through InstallAction, whether it concerns installing
 * or uninstalling.
 */
package com.obdevo.tv.business.otto;

public class InstallEvent extends Event {
    public String name;
    public InstallAction action; //event type.
    public InstallEvent(String name, InstallAction action)
    {
        this.name = name;
        this.action = action;
    }
}
