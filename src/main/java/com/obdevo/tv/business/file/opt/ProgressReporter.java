package com.obdevo.tv.business.file.opt;

/** An action that reports the bytes done and the total of the item it runs. */
interface ProgressReporter {
    long getProgress();

    long getTotalSize();
}
