/*
 * Start and finish notifications for a file operation run.
 */
package com.obdevo.tv.business.file.opt;

public interface OperationListener {
    void onStart();
    void onFinish();
}
