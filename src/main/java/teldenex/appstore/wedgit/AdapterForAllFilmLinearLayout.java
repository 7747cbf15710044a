/*
 * Pages video search results across horizontal grids, twelve titles per page in six columns of two
 * rows. The outer adapter counts pages, or returns a fixed page count given to the constructor.
 * For each page it builds a GridView over that page's slice of the bean's item list, sized through
 * MeasureUtil and dimension resources. Each grid is wired to the caller's focus, selection, click
 * and key listeners. MyGridAdapter draws each title as a framed poster loaded from its icon URI,
 * with a marquee name below.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.mx.renrolix.item.VideoSearchBean;
import com.mx.renrolix.item.VideoSearchItem;

import java.util.ArrayList;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForAllFilmLinearLayout extends BaseAdapter {
    private LayoutInflater mInflater;
    private VideoSearchBean videoSearchBean;
    private ArrayList<VideoSearchItem> apkInfos;
    /**
     * Page count override: -1 means pages are worked out from the list size, and any value of 0 or
     * more is returned by getCount as is.
     */
    private int totalCount = -1;

    private Context mcContext;
    private View.OnFocusChangeListener mChangeListener;
    private AdapterView.OnItemSelectedListener mSelectedListener;
    private AdapterView.OnItemClickListener mItemClickListener;
    private View.OnKeyListener mKeyListener;
    private BitmapManager mBitmapManager;
    /**
     * Columns per page; with two rows, each page holds twelve items.
     */
    public static final int GRIDVIEW_COLUMNS = 6;


    public AdapterForAllFilmLinearLayout(){
        super();
    }

    public AdapterForAllFilmLinearLayout(Context context, VideoSearchBean to,
            View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,AdapterView.OnItemClickListener click,View.OnKeyListener mkey) {
        // Passes -1 so the page count is computed from the items.
        this(context, to, cl, sl, click, mkey, -1);
    }

    public AdapterForAllFilmLinearLayout(Context context, VideoSearchBean to,
            View.OnFocusChangeListener cl, AdapterView.OnItemSelectedListener sl,AdapterView.OnItemClickListener click,View.OnKeyListener mkey,int count) {
        mcContext = context;
        mInflater = LayoutInflater.from(context);
        videoSearchBean = to;
        // The bean's item list is read once here; pages are later cut from it by index.
        apkInfos = videoSearchBean.getSourceItemList();
        mChangeListener = cl;
        mSelectedListener = sl;
        mItemClickListener = click;
        mKeyListener = mkey;
        totalCount = count;
        mBitmapManager = BitmapManager.getInstance();
    }

    // 每页默认显示 (GRIDVIEW_COLUMNS * 2)个item
    @Override
    public int getCount() {
        // With no override, this is the ceiling of items divided by twelve: 30 items give 30 % 12
        // = 6, so 30 / 12 + 1 = 3 pages, and 24 give 2. With a count of 4, the result is 4
        // whatever the list holds.
        return totalCount >= 0 ? totalCount :
            apkInfos.size() % (GRIDVIEW_COLUMNS * 2) == 0 ? apkInfos.size()
                / (GRIDVIEW_COLUMNS * 2) : apkInfos.size() / (GRIDVIEW_COLUMNS * 2) + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.all_video_type_wheel_item, null);
        }
        // Row width is the full screen width; the height passes the all_page_wheel_height
        // dimension, already in pixels, through MeasureUtil.getHeightSize.
        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(MeasureUtil.getScreenWidth(), (int)MeasureUtil.getHeightSize(mcContext.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));

        convertView.setLayoutParams(pa);

        GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
        // Negative horizontal spacing overlaps neighbouring posters, while vertical spacing stays
        // positive.
        gridView.setHorizontalSpacing((int)-MeasureUtil.getWidthSize(150f));
        gridView.setVerticalSpacing((int)MeasureUtil.getHeightSize(5f));
        gridView.setNumColumns(GRIDVIEW_COLUMNS);
        gridView.setSelector(new ColorDrawable(0));
        // Slices items [position*12, min((position+1)*12, size)) and copies them; with 30 items,
        // page 2 gets indices 24 to 29.
        ArrayList<VideoSearchItem> subLis = new ArrayList<VideoSearchItem>(apkInfos.subList(position * GRIDVIEW_COLUMNS * 2, (position + 1) * GRIDVIEW_COLUMNS * 2 > apkInfos.size() ? apkInfos
                .size() : (position + 1) * GRIDVIEW_COLUMNS * 2));
        gridView.setAdapter(new MyGridAdapter(position, subLis, (int)MeasureUtil.getWidthSize(324f), (int)MeasureUtil.getHeightSize(424f)));
        // The tag carries the page index for the shared listeners.
        gridView.setTag(position);
        // Right focus stays on the grid, so right-key presses remain within the page.
        gridView.setNextFocusRightId(gridView.getId());

        // Fresh params replace the inflated ones, so the layout file's size and margins for the
        // grid are dropped; width is 2248 design units, and height and left margin come from
        // dimension resources.
        RelativeLayout.LayoutParams gridViewPa = new RelativeLayout.LayoutParams((int)MeasureUtil.getWidthSize(2248f), (int)MeasureUtil.getHeightSize(mcContext.getResources().getDimensionPixelSize(R.dimen.all_page_left_height)));
        gridViewPa.leftMargin = (int)MeasureUtil.getWidthSize(mcContext.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_left));
        gridView.setLayoutParams(gridViewPa);

        // Only the last page loops down focus back to the grid itself, so focus cannot drop below
        // the final page; earlier pages leave the choice to the framework.
        if (position == (getCount() - 1)) {
            gridView.setNextFocusDownId(gridView.getId());
        } else {
            gridView.setNextFocusDownId(View.NO_ID);
        }
        gridView.setFocusable(false);
        gridView.setOnItemSelectedListener(mSelectedListener);
        gridView.setOnFocusChangeListener(mChangeListener);
        gridView.setOnItemClickListener(mItemClickListener);
        gridView.setOnKeyListener(mKeyListener);
        return convertView;
    }

    /**
     * Renders one page of titles; positions run from 0 to 11 within the page, and page records
     * which page the slice came from.
     */
    public class MyGridAdapter extends BaseAdapter {
        private ArrayList<VideoSearchItem> apkList;
        private int width;
        private int height;
        private int page;
        public MyGridAdapter(int page, ArrayList<VideoSearchItem> list, int w, int h) {
            this.page = page;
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
            // A recycled cell already carrying this position as its id is returned without
            // rebinding; other cells get the id and tag set and are rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(mcContext).inflate(R.layout.films_grid_item, null);
                convertView.setId(position);
            } else {
                if (convertView.getId() == position) {
                    return convertView;
                }
            }
            convertView.setId(position);
            convertView.setTag(position);

            VideoSearchItem apkInfo = apkList.get(position);

            ImageView outImage = (ImageView) convertView.findViewById(R.id.film_grid_item_outside_image);
            RelativeLayout.LayoutParams outImagePa = (RelativeLayout.LayoutParams) outImage.getLayoutParams();
            outImagePa.height = (int)MeasureUtil.getHeightSize(404f);
            // Every cell gets the same frame background behind its poster.
            outImage.setBackgroundResource(R.drawable.history_outside_image);

            MarqueeTextView nameText = (MarqueeTextView) convertView.findViewById(R.id.film_grid_item_name_text);
            nameText.setText(apkInfo.getTitle());
            nameText.setTextSize(21f);
            RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
            nameTextPa.width = (int)MeasureUtil.getWidthSize(250f);
            nameText.setLayoutParams(nameTextPa);

            // Poster size and top margin are set in code on each bind, and the view is tagged with
            // its title.
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.film_grid_item_inside_image);
            RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image.getLayoutParams();
            image.setTag(apkInfo.getTitle());
            imagePa.width = (int)MeasureUtil.getWidthSize(260f);
            imagePa.height = (int)MeasureUtil.getWidthSize(340f);

            imagePa.topMargin = (int)MeasureUtil.getHeightSize(32f);
            image.setLayoutParams(imagePa);
            // The icon string is parsed as a URI and handed to Fresco's SimpleDraweeView, which
            // fetches and shows the image itself, so getView does not wait on the download.
            Uri uri = Uri.parse(apkInfo.getIcon());
            image.setImageURI(uri);

            // Cell size comes from the outer getView: 324 by 424 design units through MeasureUtil.
            AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width, height);
            convertView.setLayoutParams(pa);
            return convertView;
        }
    }

}
