/*
 * Splits a list of LocalAppInfo entries into pages of 21 and renders each page as a 7-column,
 * 3-row GridView backed by the inner MyGridAdapter. The outer getView cuts out the page's slice,
 * builds a new inner adapter for it and attaches the focus, selection, click and key listeners
 * given to the constructor. Each grid is tagged with its page index. Sizes come from MeasureUtil
 * scaling of fixed design values.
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

public class AdapterForQuickAppPageLinearLayout extends BaseAdapter {

	/**
	 * Seven columns times three rows gives the 21 apps per page that getCount and the page slicing
	 * use.
	 */
	public static final int GRIDVIEW_COLUMNS = 7;
	private LayoutInflater mInflater;
	private Context mcContext;
	private List<LocalAppInfo> apkInfos;
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;

	public AdapterForQuickAppPageLinearLayout(Context Context,
			List<LocalAppInfo> up, View.OnFocusChangeListener fl, AdapterView.OnItemSelectedListener sl, AdapterView.OnItemClickListener click,View.OnKeyListener mkey) {

		this.mcContext = Context;
		mInflater = LayoutInflater.from(Context);
		this.apkInfos = up;
		mChangeListener = fl;
		mSelectedListener = sl;
		mItemClickListener = click;
		mKeyListener = mkey;
	}
	
	/**
	 * This constructor leaves apkInfos and every listener null, so getCount and getView need the
	 * adapter built with the other constructor.
	 */
	public AdapterForQuickAppPageLinearLayout(){
		
	}

	public int getCount() {
		// This is a ceiling division: 45 apps give 45/21+1 = 3 pages, 42 give exactly 2, and an
		// empty list gives 0.
		return (apkInfos.size() % 21 == 0) ? (apkInfos.size() / 21) : (apkInfos.size() / 21 + 1);
	}

	public Object getItem(int position) {
		// The page index itself stands in for the item, since a page has no single backing object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
		   convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				(int) MeasureUtil.getWidthSize(1800f), (int) MeasureUtil.getHeightSize(800f));

		// The slice runs from position*21 to the smaller of (position+1)*21 and the list size:
		// with 45 apps, page 2 covers indexes 42..44. The copy means the inner adapter holds its
		// own list rather than a view over apkInfos.
		final ArrayList<LocalAppInfo> subLis = new ArrayList<LocalAppInfo>(
				apkInfos.subList(position * (GRIDVIEW_COLUMNS * 3), (position + 1) * (GRIDVIEW_COLUMNS * 3) > apkInfos
						.size() ? apkInfos.size() : (position + 1) * (GRIDVIEW_COLUMNS * 3)));

		convertView.setLayoutParams(pa);
		final GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
		// Negative spacing makes neighbouring cells overlap, which pulls the 254x274 cells closer
		// together.
		gridView.setHorizontalSpacing(-(int) MeasureUtil.getWidthSize(80f));
		gridView.setVerticalSpacing(-(int) MeasureUtil.getHeightSize(25f));
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		// Every call builds a new inner adapter, even when the page view is reused, so the grid
		// always shows this page's slice.
		gridView.setAdapter(new MyGridAdapter(subLis,(int)MeasureUtil.getWidthSize(254f),(int)MeasureUtil.getHeightSize(274f)));
		gridView.setOnItemSelectedListener(mSelectedListener);
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setSelector(new ColorDrawable(0));
		// Pointing the right focus target at the grid itself keeps a right press from leaving the
		// page's grid.
		gridView.setNextFocusRightId((int) gridView.getId());
		gridView.setOnItemClickListener(mItemClickListener);
		
		RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		gridViewPa.leftMargin = (int)MeasureUtil.getWidthSize(57f);
		gridView.setLayoutParams(gridViewPa);

		//设置最后一行的下键跳转到本页
		if (position == getCount()-1) {
			gridView.setNextFocusDownId((int) gridView.getId());
		}
		//设置Focusable属性为false
		gridView.setFocusable(false);
		gridView.setOnKeyListener(mKeyListener);
		
		return convertView;
	}

	public class MyGridAdapter extends BaseAdapter {

		private List<LocalAppInfo> apkList;
		private int width;
		private int height;

		public MyGridAdapter(List<LocalAppInfo> list,int w ,int h) {
			this.apkList = list;
			height = h;
			width = w;
		}

		public int getCount() {
			return apkList.size();
		}

		public Object getItem(int position) {
			return apkList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LocalAppInfo apkInfo = null;
			View view = null;

			if (convertView == null) {
				view = LayoutInflater.from(mcContext).inflate(R.layout.localapp_grid_item, null);
				view.setId(position);
			} else {
				// The view's id records which position it last showed. A recycled view already
				// holding this position is returned without being rebound, and otherwise it takes
				// the new id and is filled below.
				if (convertView.getId() == position) {
					return convertView;
				} else {
					view = convertView;
					view.setId(position);
				}
			}

			apkInfo = apkList.get(position);

			ImageView image = (ImageView) view.findViewById(R.id.local_grid_item_icon);
			RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image.getLayoutParams();
			imagePa.width = (int) MeasureUtil.getWidthSize(132f);
			imagePa.height = (int) MeasureUtil.getHeightSize(132f);
			imagePa.topMargin = (int)MeasureUtil.getHeightSize(50f);
			image.setLayoutParams(imagePa);
			image.setImageBitmap(apkInfo.iconBitmap);

			MarqueeTextView nameText = (MarqueeTextView) view.findViewById(R.id.local_grid_item_name);
			nameText.setText(apkInfo.name);
			// The single-argument setTextSize uses scaled pixels (sp).
			nameText.setTextSize(21);
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
			nameTextPa.width = (int) MeasureUtil.getWidthSize(132f);
			nameTextPa.topMargin = (int) MeasureUtil.getHeightSize(10f);
			nameText.setLayoutParams(nameTextPa);

			// Every cell gets the fixed width and height passed in by the outer adapter.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,height);
			view.setLayoutParams(pa);
			return view;

		}
	}
}
