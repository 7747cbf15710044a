package com.obdevo.tv.utils.http.base;

/** A running request: its worker thread, its request settings and its cancel flag. */
public class HttpTask<T> {
    /** Settings of the request. */
    public static class Request {
        private int priority;

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    private final Thread worker;
    private final Request request = new Request();
    volatile boolean cancelled;

    public HttpTask(Thread worker) {
        this.worker = worker;
    }

    public Request getRequest() {
        return request;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        worker.interrupt();
    }
}
