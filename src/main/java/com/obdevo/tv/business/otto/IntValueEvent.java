/*
 * Event carrying one int value, set at construction and exposed read-only through getValue.
 */
package com.obdevo.tv.business.otto;

public class IntValueEvent extends Event {

    private int value;

    public IntValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
