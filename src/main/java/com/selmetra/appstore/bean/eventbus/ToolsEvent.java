/*
 * Event payload holding one int select value, set at construction.
 */
package com.selmetra.appstore.bean.eventbus;

public class ToolsEvent {

    public int select = 0;

    public ToolsEvent(int select) {
        this.select = select;
    }
}
