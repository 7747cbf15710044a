package com.obdevo.tv.view.helper;

import android.text.TextUtils;
import android.widget.AbsListView;

import java.util.HashMap;

/**
 * Remembers list scroll positions per key, for example per folder path, so they can be restored on
 * return.
 */
public class ListPositionCache {

    public ListPositionCache(AbsListView listView) {
        this.listView = listView;
    }

    private AbsListView listView;
    private HashMap<String, Integer> positions = new HashMap<String, Integer>();

    private String lastKey;

    public void savePosition(String key, int position) {

        int topPos;
        // With a selected row past the first, the caller's position is kept; otherwise the first
        // visible row is kept instead.
        if (listView.getSelectedItemPosition() > 0) {
            topPos = position;
            positions.put(key, topPos);
        } else {
            topPos = listView.getFirstVisiblePosition();
            positions.put(key, topPos);
        }
    }

    /**
     * Returns and forgets the position saved for key (0 if none), or -1 if key is empty
     * or the same as the previously restored one.
     */
    public int restorePosition(String key) {
        if (TextUtils.isEmpty(key) || key.equals(lastKey)) {
            return -1;
        }

        lastKey = key;
        Integer pos = positions.get(key);
        // A saved position is removed once read, so each save restores only once.
        pos = pos == null ? 0 : positions.remove(key);

        return pos;
    }
}
