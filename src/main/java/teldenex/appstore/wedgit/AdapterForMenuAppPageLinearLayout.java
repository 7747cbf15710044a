/*
 * Pages a flat list of app entries into screens of 21 (7 columns × 3 rows). The outer adapter
 * reports one item per page, and getView cuts that page's entries out of infoList and hands them
 * to a fresh MyGridAdapter bound to the page's GridView. The listeners given to the constructor
 * are attached to every page grid, and each grid is tagged with its page index so they can tell
 * pages apart. Icons are loaded through the supplied BitmapManager, and all sizes go through
 * MeasureUtil scaling.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Color;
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
import com.mx.renrolix.item.MiniApkInfoItem;

import java.util.ArrayList;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForMenuAppPageLinearLayout extends BaseAdapter {
	private Context mcContext;
	private LayoutInflater mInflater;
	private ArrayList<MiniApkInfoItem> infoList;
	/**
	 * With the fixed three rows this gives 21 entries per page; getCount and the page slicing in
	 * getView both depend on it.
	 */
	public static final int GRIDVIEW_COLUMNS = 7; // 单行的item数量
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	private BitmapManager mBitmapManager;


	public AdapterForMenuAppPageLinearLayout(Context context,
			ArrayList<MiniApkInfoItem> infos, View.OnFocusChangeListener changeListener,
			AdapterView.OnItemSelectedListener selectedListener, AdapterView.OnItemClickListener click,
			View.OnKeyListener keyListener, BitmapManager mBitmapManager) {
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		this.infoList = infos;
		mChangeListener = changeListener;
		mSelectedListener = selectedListener;
		mItemClickListener = click;
		mKeyListener = keyListener;
		this.mBitmapManager=mBitmapManager;
	}

	public AdapterForMenuAppPageLinearLayout() {

	}

	/**
	 * 页数，每页3行X7列
	 */
	@Override
	public int getCount() {
		// Ceiling division of the list size by 21: 42 entries give 2 pages, 43 give 3, and an
		// empty list gives 0.
		return infoList.size() % (GRIDVIEW_COLUMNS * 3) == 0 ? infoList.size()
				/ (GRIDVIEW_COLUMNS * 3) : infoList.size()
				/ (GRIDVIEW_COLUMNS * 3) + 1;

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
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}
		// Each page is 1800×800 design units, scaled per axis through MeasureUtil.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(1800),
				(int)MeasureUtil.getHeightSize(800));
		// Copies entries from position*21 up to the smaller of (position+1)*21 and the list size,
		// so with 43 entries page 2 gets subList(42, 43), a single entry.
		ArrayList<MiniApkInfoItem> subLis = new ArrayList<MiniApkInfoItem>(infoList.subList(position
				* GRIDVIEW_COLUMNS * 3, (position + 1) * GRIDVIEW_COLUMNS * 3 > infoList
				.size() ? infoList.size() : (position + 1) * GRIDVIEW_COLUMNS * 3));
		
		convertView.setLayoutParams(pa);
		GridView gridView = (GridView) convertView
				.findViewById(R.id.app_item_gridview);
		// Negative spacing draws neighbouring cells over each other, packing the 7 columns tighter
		// than the cell width alone would.
		gridView.setHorizontalSpacing(-(int)MeasureUtil.getWidthSize(80));
		gridView.setVerticalSpacing((int)-MeasureUtil.getHeightSize(25));
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		gridView.setAdapter(new MyGridAdapter(subLis, (int)MeasureUtil.getWidthSize(254),
				(int)MeasureUtil.getHeightSize(274)));
		gridView.setOnItemSelectedListener(mSelectedListener);
		// The page index is read back by the shared listeners to find which slice a grid event
		// came from.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Pointing right focus at the grid itself keeps D-pad right from leaving the grid.
		gridView.setNextFocusRightId(gridView.getId());
		gridView.setOnItemClickListener(mItemClickListener);
		RelativeLayout.LayoutParams gridViewPa=(android.widget.RelativeLayout.LayoutParams) gridView.getLayoutParams();
		gridViewPa.leftMargin=(int)MeasureUtil.getWidthSize(57);
		gridView.setLayoutParams(gridViewPa);
		// Only the last page traps down focus on itself; other pages clear it with NO_ID, so a
		// view recycled from the last page does not keep the trap.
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
	 * Binds one page's entries to grid cells sized width×height, each with an icon and a marquee
	 * name.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private ArrayList<MiniApkInfoItem> apkList;
		private int height;
		private int width;

		public MyGridAdapter(ArrayList<MiniApkInfoItem> list, int width, int height) {
			this.apkList = list;
			this.height = height;
			this.width = width;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mcContext).inflate(
						R.layout.localapp_grid_item, null);
				// The view id doubles as a record of which position the view last showed.
				convertView.setId(position);

			} else {
				// A recycled view whose id already equals position is returned unchanged, skipping
				// the rebinding below.
				if (convertView.getId() == position) {
					return convertView;
				} else {
					convertView.setId(position);
				}
			}
			MiniApkInfoItem apkInfo = apkList.get(position);

			ImageView image = (ImageView) convertView
					.findViewById(R.id.local_grid_item_icon);
			RelativeLayout.LayoutParams imagePa=(RelativeLayout.LayoutParams) image.getLayoutParams();
			imagePa.width=(int)MeasureUtil.getWidthSize(132);
			imagePa.height=(int)MeasureUtil.getHeightSize(132);
			imagePa.topMargin=(int)MeasureUtil.getHeightSize(50);
			
			image.setLayoutParams(imagePa);
			// The bitmap is requested at the 132-unit size just set on the layout params.
			mBitmapManager.loadBitmap(apkInfo.getImageUrl(), image, image
					.getLayoutParams().width, image.getLayoutParams().height);
			MarqueeTextView nameText = (MarqueeTextView) convertView
					.findViewById(R.id.local_grid_item_name);
			nameText.setText(apkInfo.getName());
			// A bare number in setTextSize is taken as sp.
			nameText.setTextSize(21);
			RelativeLayout.LayoutParams nameTextPa=(RelativeLayout.LayoutParams) nameText.getLayoutParams();
			nameTextPa.width=(int)MeasureUtil.getWidthSize(132);
			nameTextPa.topMargin=(int)MeasureUtil.getHeightSize(10);
			nameText.setLayoutParams(nameTextPa);
			

			// AbsListView params are used because the cell's parent is the GridView.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,
					height);
			convertView.setLayoutParams(pa);
			return convertView;
		}
	}

}
