package com.obdevo.tv.business;

/** Work run by a TaskRunner on a background thread; its result goes to the callback. */
public interface TaskSource {
    Object produce();
}
