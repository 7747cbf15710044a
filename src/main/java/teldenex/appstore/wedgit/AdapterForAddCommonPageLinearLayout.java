/*
 * Pages a list of local apps across horizontal grids, twelve apps per page in four columns of
 * three rows. The outer adapter reports one item per page. Its getView cuts that page's apps out
 * of the shared list and builds a MyGridAdapter over the slice. It then wires the grid with the
 * focus, selection, click and key listeners given to the constructor. MyGridAdapter draws each app
 * as an icon and a marquee name in a fixed-size cell.
 */
package teldenex.appstore.wedgit;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.bean.LocalAppInfo;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForAddCommonPageLinearLayout extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Full app list shared by all pages; each getView cuts a page's apps from it by index.
     */
    private List<LocalAppInfo> apkInfos;
    private Context mcContext;
    private View.OnFocusChangeListener mChangeListener;
    private AdapterView.OnItemSelectedListener mSelectedListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    private View.OnKeyListener mKeyListener;
    /**
     * Columns per page grid; with three rows this gives the page size of twelve used by getCount
     * and getView.
     */
    public static final int GRIDVIEW_COLUMNS = 4;

    /**
     * Stores the list and listeners; the listeners are attached to each page's GridView in
     * getView, not to the outer page view.
     */
    public AdapterForAddCommonPageLinearLayout(Context context, List<LocalAppInfo> upto,
            View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,AdapterView.OnItemClickListener click,View.OnKeyListener mkey) {
        mcContext = context;
        mInflater = LayoutInflater.from(context);
        apkInfos = upto;
        mChangeListener = cl;
        mSelectedListener = sl;
        mItemClickListener = click;
        mKeyListener = mkey;
    }

    public AdapterForAddCommonPageLinearLayout() {
        super();
    }

    // 每页默认显示 (GRIDVIEW_COLUMNS * 3)个item
    @Override
    public int getCount() {
        // Ceiling of apps divided by twelve, so a partial last page still counts: 25 apps give 25
        // % 12 = 1, so 25 / 12 + 1 = 3 pages, while 24 apps give exactly 2 and an empty list gives
        // 0.
        return apkInfos.size() % (GRIDVIEW_COLUMNS * 3) == 0 ? apkInfos.size()
                / (GRIDVIEW_COLUMNS * 3) : apkInfos.size() / (GRIDVIEW_COLUMNS * 3) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the page index itself, not an app.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled page view reuses only the inflated layout; everything below is rebound for
        // this position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
        }
        // Each page gets a fixed size, worked out through MeasureUtil from 1304 by 800 design
        // units.
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(1304f), (int)MeasureUtil.getHeightSize(800f));
        // Slices apps [position*12, min((position+1)*12, size)) and copies them into a new list
        // for the grid adapter; with 25 apps, page 2 takes index 24 only.
        List<LocalAppInfo> subLis = new ArrayList<LocalAppInfo>(apkInfos.subList(position * GRIDVIEW_COLUMNS * 3, (position + 1) * GRIDVIEW_COLUMNS * 3 > apkInfos.size() ? apkInfos
                .size() : (position + 1) * GRIDVIEW_COLUMNS * 3));

        convertView.setLayoutParams(pa);

        GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
        // Negative spacing pulls cells closer than their own size, so neighbouring cells overlap
        // horizontally and vertically.
        gridView.setHorizontalSpacing((int)-MeasureUtil.getWidthSize(160f));
        gridView.setVerticalSpacing((int)-MeasureUtil.getHeightSize(50f));
        gridView.setNumColumns(GRIDVIEW_COLUMNS);
        gridView.setAdapter(new MyGridAdapter(subLis, (int)MeasureUtil.getWidthSize(355f), (int)MeasureUtil.getHeightSize(275f)));
        gridView.setOnItemSelectedListener(mSelectedListener);
        // The tag holds the page index so the shared listeners can tell which page raised an
        // event.
        gridView.setTag(position);
        gridView.setOnFocusChangeListener(mChangeListener);
        // A transparent selector stops the GridView from drawing its default highlight.
        gridView.setSelector(new ColorDrawable(0));
        // The right-key focus target is the grid itself, so pressing right at the end of a row
        // does not leave the page.
        gridView.setNextFocusRightId(gridView.getId());
        gridView.setOnItemClickListener(mItemClickListener);

        // The cast requires the grid's parent in all_page_wheel_item to be a RelativeLayout; the
        // margins shift the grid right and slightly up.
        RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        gridViewPa.leftMargin = (int)MeasureUtil.getWidthSize(20f);
        gridViewPa.topMargin = -(int)MeasureUtil.getHeightSize(15f);
        gridView.setLayoutParams(gridViewPa);

        // On the last page, down focus points back at the grid so focus cannot move below it;
        // other pages clear the target and let the framework pick the next view.
        if (position == (getCount() - 1)) {
            gridView.setNextFocusDownId(gridView.getId());
        } else {
            gridView.setNextFocusDownId(View.NO_ID);
        }
        gridView.setFocusable(false);

        gridView.setOnKeyListener(mKeyListener);

        return convertView;
    }

    /**
     * Renders one page's slice; position here is the index within the page, 0 to 11, not within
     * the full list.
     */
    public class MyGridAdapter extends BaseAdapter {
        private List<LocalAppInfo> apkList;
        private int width;
        private int height;

        public MyGridAdapter(List<LocalAppInfo> list, int w, int h) {
            apkList = list;
            height = h;
            width = w;
        }

        @Override
        public int getCount() {
            return apkList.size();
        }

        @Override
        public Object getItem(int position) {
            return apkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell whose id already equals this position is returned as is, with no
            // rebinding; other cells take the position as id and are rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mcContext).inflate(R.layout.localapp_grid_item, null);
                convertView.setId(position);
            } else {
                if (convertView.getId() == position) {
                    return convertView;
                }
            }
            convertView.setId(position);
            LocalAppInfo apkInfo = apkList.get(position);

            ImageView image = (ImageView) convertView.findViewById(R.id.local_grid_item_icon);
            // Icon and name sizes and margins are set in code through MeasureUtil on every bind,
            // overriding the values from localapp_grid_item.
            RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imagePa.width = (int)MeasureUtil.getWidthSize(132f);
            imagePa.height = (int)MeasureUtil.getHeightSize(132f);
            imagePa.topMargin = (int)MeasureUtil.getHeightSize(50f);
            image.setLayoutParams(imagePa);
            image.setImageBitmap(apkInfo.iconBitmap);

            MarqueeTextView nameText = (MarqueeTextView) convertView.findViewById(R.id.local_grid_item_name);
            nameText.setText(apkInfo.name);
            nameText.setTextSize(21f);
            RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            nameTextPa.width = (int)MeasureUtil.getWidthSize(132f);
            nameTextPa.topMargin = (int)MeasureUtil.getHeightSize(10f);
            nameText.setLayoutParams(nameTextPa);

            // Cell size comes from the width and height passed in by the outer getView, 355 by 275
            // design units.
            AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width, height);
            convertView.setLayoutParams(pa);
            return convertView;
        }
    }

}
