/*
 * Runnable queued by EventPoster.postEvent; run posts the captured Event on the shared static bus.
 */
package com.obdevo.tv.business.otto;

final class PostEventRunnable implements Runnable {
    final Event event;
    PostEventRunnable(Event event) {
        this.event = event;
    }
    @Override
    public void run() {
        EventPoster.bus.post(event);
    }
}
