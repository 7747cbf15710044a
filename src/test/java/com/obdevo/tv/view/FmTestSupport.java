package com.obdevo.tv.view;

import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.view.adapter.ContentAdapter;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Waiting for the file manager's background tasks, whose results arrive on the main looper. */
final class FmTestSupport {
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static List<String> names(ContentAdapter<FileItem, ?> adapter) {
        List<String> names = new ArrayList<String>();
        if (adapter.getItems() != null) {
            for (FileItem item : adapter.getItems()) {
                names.add(item.fileName);
            }
        }
        Collections.sort(names);
        return names;
    }
}
