/*
 * Runnable queued by EventPoster.produce; run unregisters the captured object from the shared
 * static bus.
 */
package com.obdevo.tv.business.otto;

final class ProduceObjectRunnable implements Runnable {

    final Object event;

    ProduceObjectRunnable(Object event) {
        this.event = event;
    }

    @Override
    public void run() {
        EventPoster.bus.unregister(event);
    }
}
