/*
 * Adapter that binds each row of a list of maps onto one item layout: the value under fromKeys[i]
 * goes into the view with id toViewIds[i], as text for a TextView and as a Bitmap for an
 * ImageView. Each item view is given a fixed size, its position as a tag, focusability and the
 * shared key listener. A click is turned into a DPAD_CENTER key-down and passed to that same
 * listener, so touch and remote-control selection go through one handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmetra.appstore.TeldenexStoreApplication;

import java.util.List;
import java.util.Map;

public class KeyedListAdapter extends BaseAdapter {

    private List<? extends Map<String, ?>> data;
    /**
     * fromKeys and toViewIds are parallel arrays, and fromKeys must be at least as long as
     * toViewIds, because getView indexes both with the same i.
     */
    private String fromKeys[];
    private int toViewIds[];
    private LayoutInflater inflater;
    private int itemLayoutRes;
    private int itemWidth;
    private int itemHeight;
    /**
     * Receives both real key events and the synthesized click events, so it must be set before any
     * item is clicked.
     */
    private View.OnKeyListener keyListener;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            // Inflating with a null parent ignores the layout root's own size; the fixed size is
            // applied a few lines below.
            itemView = inflater.inflate(itemLayoutRes, null);
        }

        Map<String, ?> bindData = data.get(position);

        final int N = toViewIds.length;
        for (int i = 0; i < N; i++) {
            View v = itemView.findViewById(toViewIds[i]);
            bindViewValue(v, bindData, fromKeys[i]);
        }
        // LinearLayout params with itemWidth × itemHeight give every item the same size, whatever
        // size the layout itself declares.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        // The position is stored in the tag, so the key listener can tell which row was pressed
        // from the view alone.
        itemView.setTag(position);
        itemView.setFocusable(true);
        itemView.setOnKeyListener(keyListener);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The synthesized event carries only an action and a key code, which is what a
                // DPAD_CENTER handler needs to treat a tap like a centre press.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
                keyListener.onKey(v, KeyEvent.KEYCODE_DPAD_CENTER, event);
            }
        });
        return itemView;
    }

    private void bindViewValue(View view, Map<String, ?> data, String key) {
        // A missing key gives null, which a TextView shows as empty text; views that are neither
        // TextView nor ImageView are left untouched.
        Object value = data.get(key);
        if (view instanceof TextView) {
            ((TextView) view).setText(value == null ? "" : value.toString());
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30 * TeldenexStoreApplication.density);
        }
        else if (view instanceof ImageView) {
            // Image values must be Bitmaps; a missing value hides the view, and a present value
            // shows it again.
            if (value != null) {
                ((ImageView) view).setImageBitmap((Bitmap) value);
                view.setVisibility(View.VISIBLE);
            }
            else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
