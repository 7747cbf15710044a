/*
 * Runnable queued by EventPoster.register; run registers the captured object as a subscriber on
 * the shared bus.
 */
package com.obdevo.tv.business.otto;

final class PostObjectRunnable implements Runnable {
    final Object event;
    PostObjectRunnable(Object event) {
        this.event = event;
    }

    @Override
    public void run() {
        EventPoster.bus.register(event);
    }
}
