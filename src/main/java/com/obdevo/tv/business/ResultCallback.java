package com.obdevo.tv.business;

/** Receives a TaskRunner result on the main thread. */
public interface ResultCallback<T> {
    void onResult(T result);
}
