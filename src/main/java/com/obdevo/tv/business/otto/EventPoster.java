package com.obdevo.tv.business.otto;

import com.obdevo.tv.AppInitializer;

import unnamed.gm;

public final class EventPoster {
    static final gm bus = new gm();

    public static void postEvent(Event event) {
        if (event != null) {
            AppInitializer.runOnMainThread(new PostEventRunnable(event));
        }
    }

    public static void post(Object event) {
        if (event != null) {
            AppInitializer.runOnMainThread(new PostObjectRunnable(event));
        }
    }

    public static void produce(Object event) {
        if (event != null) {
            AppInitializer.runOnMainThread(new ProduceObjectRunnable(event));
        }
    }
}
