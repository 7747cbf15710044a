/*
 * Static front for one shared Otto bus, used for posting events and for registering and
 * unregistering subscribers. Each method ignores null input and wraps its bus call in a Runnable
 * handed to AppInitializer.runOnMainThread. post accepts any object, while postEvent takes an
 * Event. register goes through PostObjectRunnable, and produce goes through ProduceObjectRunnable.
 */
package com.obdevo.tv.business.otto;

import com.obdevo.tv.AppInitializer;

import com.squareup.otto.Bus;

public final class EventPoster {
    /**
     * Otto's no-argument Bus enforces main-thread access, which is why every bus call below is
     * routed through AppInitializer.runOnMainThread.
     */
    static final Bus bus = new Bus();

    public static void postEvent(Event event) {
        if (event != null) {
            AppInitializer.runOnMainThread(new PostEventRunnable(event));
        }
    }

    public static void register(Object subscriber) {
        if (subscriber != null) {
            AppInitializer.runOnMainThread(new PostObjectRunnable(subscriber));
        }
    }

    public static void post(final Object event) {
        if (event != null) {
            AppInitializer.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }

    public static void produce(Object event) {
        if (event != null) {
            AppInitializer.runOnMainThread(new ProduceObjectRunnable(event));
        }
    }
}
