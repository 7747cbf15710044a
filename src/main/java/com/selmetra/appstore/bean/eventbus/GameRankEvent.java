/*
 * Event payload holding one int select value, set at construction.
 */
package com.selmetra.appstore.bean.eventbus;

public class GameRankEvent {

    public int select = 0;

    public GameRankEvent(int select) {
        this.select = select;
    }
}
