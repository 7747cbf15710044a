/*
 * Event payload holding one int select value, set at construction.
 */
package com.selmetra.appstore.bean.eventbus;

public class VideoHistoryEvent {

    public int select = 0;

    public VideoHistoryEvent(int select) {
        this.select = select;
    }
}
