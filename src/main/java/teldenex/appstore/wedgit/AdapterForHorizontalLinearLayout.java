/*
 * Splits a list of app entries into pages of six, one page per row, with each page a single-row
 * GridView driven by an inner MyGridAdapter over that page's slice. The outer adapter attaches the
 * caller's focus, selection, click and key listeners to every page grid and tags the grid with its
 * page index. The last page is laid out wider and keeps right-key focus inside its own grid.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.ApkInfoItem;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.ScreenUtil;
import com.selmetra.appstore.view.GameAppItemView;

public class AdapterForHorizontalLinearLayout extends BaseAdapter {

	public static final int GRIDVIEW_COLUMNS = 6;
	private LayoutInflater mInflater;
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	private Context mContext;
	protected boolean emptyFlag = false;
	protected int emptyStartPos = 0;
	protected int emptyEndPos = 0;
	private  ImageLoader mBitmapManager;
	 
	private List<ApkInfoItem> apkInfos  ;
	public AdapterForHorizontalLinearLayout(){
		
	}
	public AdapterForHorizontalLinearLayout(Context context, List<ApkInfoItem> apps,
			View.OnFocusChangeListener focusListener,AdapterView.OnItemSelectedListener selectedListener, AdapterView.OnItemClickListener clickListener, View.OnKeyListener keyListener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		apkInfos = apps;
		mChangeListener = focusListener;
		mSelectedListener = selectedListener;
		mItemClickListener = clickListener;
		mKeyListener = keyListener;
		mBitmapManager = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		// Ceiling division by six: 13 apps give 13 / 6 + 1 = 3 pages, 12 apps give 2, and none
		// give 0.
		return apkInfos.size() % GRIDVIEW_COLUMNS  == 0 ? apkInfos.size() / GRIDVIEW_COLUMNS : apkInfos.size() / GRIDVIEW_COLUMNS + 1;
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
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}
		
		GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		
		// subList returns a view over apkInfos, not a copy, so the list must not be structurally
		// changed while these grids are shown; page 2 of 13 apps covers indices 12 to 13 after the
		// end is clamped.
		gridView.setAdapter(new MyGridAdapter(apkInfos.subList(position * GRIDVIEW_COLUMNS, (position + 1) *GRIDVIEW_COLUMNS > apkInfos.size() ? apkInfos.size() : (position + 1) * GRIDVIEW_COLUMNS ),(int) ScreenUtil.scaleWidth(321), (int) ScreenUtil.scaleHeight(416)));
		gridView.setOnItemSelectedListener(mSelectedListener);
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		gridView.setOnItemClickListener(mItemClickListener);
		
		gridView.setOnKeyListener(mKeyListener);
		gridView.setFocusable(false);
		// The last page is 1832 scaled units wide instead of 1700, and its right-key focus stays
		// inside its grid.
		if (position == getCount() - 1) {
			gridView.setNextFocusRightId(gridView.getId());
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
					(int) ScreenUtil.scaleWidth(1832),
					(int) ScreenUtil.scaleHeight(416));
			convertView.setLayoutParams(pa);
		} else {
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
					(int) ScreenUtil.scaleWidth(1700),
					(int) ScreenUtil.scaleHeight(416));
			convertView.setLayoutParams(pa);
		}
		return convertView;
	}

	

	/**
	 * Binds one page of up to six apps to cells sized by the width and height given by the outer
	 * adapter.
	 */
	public class MyGridAdapter extends BaseAdapter {

		

		private List<ApkInfoItem> apkList  ;
		private int height;
		private int width;

		public MyGridAdapter(List<ApkInfoItem> list, int w ,int h) {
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

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_item, null);
				convertView.setId(position);
			} else {
				// The view id records the last position bound into it; a match returns the view
				// without rebinding.
				if (convertView.getId() == position) {
					return convertView;
				} else {
					convertView.setId(position);
				}
			}

			ApkInfoItem apkInfo = apkList.get(position);
			// The root view of search_item must be a GameAppItemView for this cast to succeed.
			GameAppItemView item = (GameAppItemView) convertView;
			item.setText(apkInfo.getName());
		
			// The icon is fetched only for a non-empty URL, at the icon view's current size.
			if (null != apkInfo.getIconUrl() && !apkInfo.getIconUrl().equals("")) {
				mBitmapManager.displayBitmap(apkInfo.getIconUrl(),
						item.getIconImageView(),
						item.getIconImageView().getWidth(),
						item.getIconImageView().getHeight());
			} 
			item.setScore(apkInfo.getScore());
			// Cell size is applied on every bind as AbsListView params, the type a GridView child
			// needs.
			android.widget.AbsListView.LayoutParams pa = new android.widget.AbsListView.LayoutParams(
					width, height);
			convertView.setLayoutParams(pa);
			return convertView;
		}


	}

}
