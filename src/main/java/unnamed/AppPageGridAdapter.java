/*
 * Splits a flat list of MiniApkInfoItem into pages of 21 for an outer AdapterView and builds each
 * page as a GridView backed by a new LocalAppGridAdapter over that page's slice. getView copies
 * the slice, gives the grid one column per app and attaches the focus, selection, click and key
 * listeners from the constructor. Next-focus ids keep focus inside the grid on the right and, on
 * the last page, at the bottom. The inner adapter lays out each app cell and starts an
 * asynchronous icon load through the shared ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.MiniApkInfoItem;
import com.selmetra.appstore.view.MarqueeTextView;

import java.util.ArrayList;

public class AppPageGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MiniApkInfoItem> items;
    private LayoutInflater inflater;
    private View.OnFocusChangeListener focusListener;
    private AdapterView.OnItemSelectedListener selectedListener;
    private AdapterView.OnItemClickListener clickListener;
    private View.OnKeyListener keyListener;
    private ImageLoader imageLoader;

    /**
     * Leaves every field null, while getCount and getView need what only the seven-argument
     * constructor sets.
     */
    public AppPageGridAdapter() {

    }

    public AppPageGridAdapter(Context context, ArrayList<MiniApkInfoItem> items, View.OnFocusChangeListener focusListener, AdapterView.OnItemSelectedListener selectedListener, AdapterView.OnItemClickListener clickListener, View.OnKeyListener keyListener, ImageLoader imageLoader) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.focusListener=focusListener;
        this.selectedListener = selectedListener;
        this.clickListener = clickListener;
        this.keyListener = keyListener;
        this.imageLoader = imageLoader;
    }

    // Each page holds up to 21 apps (7 x 3).
    @Override
    public int getCount() {
        // Ceiling division by 21: 42 apps give 2 pages, 45 give 2 + 1 = 3, and an empty list gives
        // 0.
        return items.size()%21 == 0 ? items.size()/21: items.size()/21 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the page index itself rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The page view is inflated only once and then reused, while its grid is reconfigured on
        // every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_page_wheel_item, null);
        }
        // The end bound is clamped to the list size, so with 45 apps page 2 covers indices 42 to
        // 44; the copy keeps the page separate from the subList view over items.
        ArrayList<MiniApkInfoItem> tempItems = new ArrayList<>(items.subList(position * 7 * 3, (position + 1) * 7 * 3 > items.size() ? items.size() : (position + 1) * 7 * 3));
        GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);

        // One column per app puts the whole page in a single row; an empty slice falls back to one
        // column.
        int numColumns = tempItems.size() == 0 ? 1 : tempItems.size();
        gridView.setNumColumns(numColumns);
        LocalAppGridAdapter adapter = new LocalAppGridAdapter(tempItems, (int)ScreenUtil.scaleWidth(254), (int)ScreenUtil.scaleHeight(274));
        gridView.setAdapter(adapter);
        gridView.setOnItemSelectedListener(selectedListener);
        // Tags the grid with its page index, which the shared listeners can read from the view
        // they are given.
        gridView.setTag(position);
        gridView.setOnFocusChangeListener(focusListener);
        // A fully transparent selector hides the grid's own highlight, so only the cells'
        // backgrounds show.
        gridView.setSelector(new ColorDrawable(0));
        // Pointing next-focus-right at the grid itself stops focus from leaving it to the right.
        gridView.setNextFocusRightId(gridView.getId());
        gridView.setOnItemClickListener(clickListener);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        int itemWith = (int)(ScreenUtil.scaleWidth(254));
        // The width follows the column count: 5 apps give 5 times the scaled 254.
        layoutParams.width = itemWith * (tempItems.size() == 0 ? 1 : tempItems.size());
        gridView.setLayoutParams(layoutParams);
        // Only the last page keeps downward focus on itself; NO_ID on the other pages leaves the
        // default focus search in charge.
        if (position == getCount() - 1) {
            gridView.setNextFocusDownId(gridView.getId());
        } else {
            gridView.setNextFocusDownId(View.NO_ID);
        }
        gridView.setFocusable(false);
        gridView.setOnKeyListener(keyListener);
        return convertView;
    }

    /**
     * Not static, so it can use the outer context and imageLoader; each instance adapts one page's
     * slice and gives every cell the width and height passed to it.
     */
    public class LocalAppGridAdapter extends BaseAdapter {

        private ArrayList<MiniApkInfoItem> items;
        private int itemWidth, itemHeight;

        public LocalAppGridAdapter(ArrayList<MiniApkInfoItem> items, int itemWidth, int itemHeight) {
            this.items = items;
            this.itemHeight = itemHeight;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view already bound to this position is returned unchanged.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.localapp_grid_item, null);
                // The view id records which position the view last showed, and the reuse check
                // below compares against it.
                convertView.setId(position);
            } else if (convertView.getId() == position) {
                return convertView;
            } else {
                convertView.setId(position);
            }
            MiniApkInfoItem item = items.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.local_grid_item_icon);
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            iconLayoutParams.width = (int) ScreenUtil.scaleWidth(132);
            iconLayoutParams.height = (int) ScreenUtil.scaleHeight(132);
            iconLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(50);
            icon.setLayoutParams(iconLayoutParams);
            // The loader gets the target size just set above, read back from the icon's layout
            // params.
            imageLoader.loadBitmapAsync(item.getImageUrl(), icon, icon.getLayoutParams().width, icon.getLayoutParams().height);

            MarqueeTextView name = (MarqueeTextView) convertView.findViewById(R.id.local_grid_item_name);
            name.setText(item.getName());
            name.setTextSize(21);
            RelativeLayout.LayoutParams nameLayoutParamas = (RelativeLayout.LayoutParams) name.getLayoutParams();
            nameLayoutParamas.width = (int)ScreenUtil.scaleWidth(132);
            nameLayoutParamas.topMargin = (int)ScreenUtil.scaleHeight(10);
            name.setLayoutParams(nameLayoutParamas);
            // Inflated without a parent, the cell has no layout params from XML, so the size given
            // to the constructor is set here on every bind.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            convertView.setBackgroundResource(R.drawable.selector_dialog_shape);
            return convertView;
        }

    }
}
