/*
 * Base type for the bus events here, holding a handled flag that starts false and is only ever set
 * to true.
 */
package com.obdevo.tv.business.otto;

/**
 * otto event.
 */
public class Event {

    private boolean handled = false;

    public boolean isHandled() {
        return handled;
    }

    public void markHandled() {
        this.handled = true;
    }
}
