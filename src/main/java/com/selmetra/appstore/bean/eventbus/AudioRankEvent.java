/*
 * Event payload holding one int select value, set at construction.
 */
package com.selmetra.appstore.bean.eventbus;

public class AudioRankEvent {

    public int select = 0;

    public AudioRankEvent(int select) {
        this.select = select;
    }
}
