/*
 * Splits a list of SubjectInfoItem into pages of six, two grid lines of three, and shows each page
 * as a GridView inside a row view. getView cuts the page's slice out of apkInfos, wraps it in a
 * new MyGridAdapter and wires the grid to the listeners given to the constructor. It also tags the
 * grid with its page number. The page count is either the fixed count passed in or derived from
 * the list size.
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
import com.mx.renrolix.item.SubjectInfoItem;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;

public class AdapterForFilmLinearLayout extends BaseAdapter {

	private List<SubjectInfoItem> apkInfos;
	private LayoutInflater mInflater;
	private Context mcContext;
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	public static final int GRIDVIEW_COLUMNS = 3;
	private BitmapManager mBitmapManager;
	/**
	 * A value of zero or more replaces the page count computed from the list; the shorter
	 * constructor passes -1 to ask for the computed count.
	 */
	private int totalCount = -1;
	
	public AdapterForFilmLinearLayout(Context context,List<SubjectInfoItem> to,
			View.OnFocusChangeListener cl,AdapterView.OnItemSelectedListener sl,AdapterView.OnItemClickListener click,View.OnKeyListener mkey,int count){
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		apkInfos = to;
		mChangeListener = cl;
		mSelectedListener = sl;
		mItemClickListener = click;
		mKeyListener = mkey;
		totalCount = count;
		mBitmapManager = BitmapManager.getInstance();
		
	}
	
	public AdapterForFilmLinearLayout(Context context,List<SubjectInfoItem> to,
			View.OnFocusChangeListener cl,AdapterView.OnItemSelectedListener sl,AdapterView.OnItemClickListener click,View.OnKeyListener mkey){
		this(context, to, cl, sl, click, mkey,-1);
		
	}
	
	public AdapterForFilmLinearLayout() {

	}

	@Override
	public int getCount() {
		if(totalCount>=0){
			return totalCount;
		}else{
			// Pages round up: 14 items give 14/6+1 = 3 pages, 12 items give 2.
			if(apkInfos.size()%(GRIDVIEW_COLUMNS*2)==0){
				return apkInfos.size()/(GRIDVIEW_COLUMNS*2);
			}else{
				return apkInfos.size()/(GRIDVIEW_COLUMNS*2)+1;
			}
		}
		
		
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
		
		// The row view is inflated only when none is recycled. The grid for the page is bound
		// on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_page_wheel_item,
					null);
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(MeasureUtil.getScreenWidth(),(int)MeasureUtil.getHeightSize(mcContext.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
			convertView.setLayoutParams(pa);
		}
			GridView gridView = (GridView) convertView
					.findViewById(R.id.app_item_gridview);
			// Negative horizontal spacing pulls the three columns closer together than their cell
			// widths.
			gridView.setHorizontalSpacing(-(int)MeasureUtil.getWidthSize(200));
			gridView.setVerticalSpacing((int)MeasureUtil.getHeightSize(50));
			gridView.setNumColumns(GRIDVIEW_COLUMNS);

			// The end of the page slice is clamped to the list size: with 14 items page 2 takes
			// indexes 12 to 14, that is two items.
			ArrayList<SubjectInfoItem> subLis = new ArrayList<SubjectInfoItem>(
					apkInfos.subList(position * GRIDVIEW_COLUMNS * 2, (position+1) * GRIDVIEW_COLUMNS *2 > apkInfos.size() ? apkInfos.size():(position+1) * GRIDVIEW_COLUMNS *2 ));
			// A new grid adapter is built on each bind so that a recycled row shows this page's
			// items and not the previous page's.
			MyGridAdapter gridItem = new MyGridAdapter(subLis,(int)MeasureUtil.getWidthSize(544),(int)MeasureUtil.getHeightSize(374));
			gridView.setAdapter(gridItem);
			
			gridView.setOnItemSelectedListener(mSelectedListener);
			// The page number lets the shared listeners tell which page a grid event came from.
			gridView.setTag(position);
			gridView.setOnFocusChangeListener(mChangeListener);
			gridView.setSelector(new ColorDrawable(0));
			// Pressing right inside the grid keeps focus on the grid itself instead of leaving the
			// row.
			gridView.setNextFocusRightId(gridView.getId());
			gridView.setOnItemClickListener(mItemClickListener);
			RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
			gridViewPa.leftMargin = (int)MeasureUtil.getWidthSize(mcContext.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_left));
			gridView.setLayoutParams(gridViewPa);
			
			// On the last page, down keeps focus on the grid; on earlier pages NO_ID leaves the
			// down key to the default focus search.
			if (position == getCount() - 1) {
				gridView.setNextFocusDownId(gridView.getId());
			} else {
				gridView.setNextFocusDownId(View.NO_ID);
			}
			gridView.setFocusable(false);
			
			gridView.setOnKeyListener(mKeyListener);

		return convertView;
	}

	/**
	 * Binds one page of items to poster cells, sized to the width and height given by the outer
	 * adapter.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private List<SubjectInfoItem> apkList;
		private int height;
		private int width;

		public MyGridAdapter(List<SubjectInfoItem> list,int w,int h) {
			super();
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
				convertView = LayoutInflater.from(mcContext).inflate(
						R.layout.film_grid_item, null);
				convertView.setId(position);
			} else {
				// The view id also records the position the view was last bound to; a recycled
				// view already bound to this position is returned without binding it again.
				if (convertView.getId() == position) {
					return convertView;
				} else {
					convertView.setId(position);
				}
			}

			// 给graidview每个节点添加内容

			SubjectInfoItem apkInfo = apkList.get(position);

			SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.film_grid_item_inside_image);
			RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image.getLayoutParams();
			imagePa.width = (int)MeasureUtil.getWidthSize(480);
			imagePa.height = (int)MeasureUtil.getWidthSize(310);
			imagePa.topMargin = (int)MeasureUtil.getHeightSize(32);
			image.setLayoutParams(imagePa);
			// The poster is loaded from the item's getImage2 value, parsed as a URI for the drawee
			// view.
			image.setImageURI(Uri.parse(apkInfo.getImage2()));
			
			ImageView outImage = (ImageView) convertView.findViewById(R.id.film_grid_item_outside_image);
			RelativeLayout.LayoutParams outImagePa = (RelativeLayout.LayoutParams) outImage.getLayoutParams();
			outImagePa.height = (int)MeasureUtil.getHeightSize(544);
			outImage.setBackgroundResource(R.drawable.aggregation_item_bg2);

			// 调节高度和宽度
			android.widget.AbsListView.LayoutParams pa = new AbsListView.LayoutParams( width,height);
			// The cell size comes from the constructor, here 544 by 374 scaled units as passed by
			// the outer getView.
			convertView.setLayoutParams(pa);

			return convertView;
		}

	}
}
