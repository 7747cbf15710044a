/*
 * Splits a list of TV series into pages of 25 (five columns by five rows), each page a GridView
 * filled by the inner MyGridAdapter with a copied slice of the list. The outer adapter counts
 * pages, sizes and positions each page's grid, and attaches the listeners given to the
 * constructor, which all pages share. The inner adapter shows each entry's title in a marquee text
 * cell on a fixed background.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.bean.VideoDetailsInfo;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

/**
 *继承BaseAdapter重写getView,
 *每页返回一个包含GridView的视图
 */

public class AdapterForTvseriesPageLinearLayout extends BaseAdapter{
	/** 布局加载器*/
	private Context mcContext;
	private LayoutInflater mInflater;
	/** 列数*/
	public final static int GRIDVIEW_COLUMNS=5;
	/** 行数*/
	public final static int GRIDVIEW_LINES=5;
	/** 本页视频对象列表*/
	private List<VideoDetailsInfo> apkInfos;

	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener  mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;

	public AdapterForTvseriesPageLinearLayout(Context context,List<VideoDetailsInfo> upto, 
			View.OnFocusChangeListener cl,
			AdapterView.OnItemSelectedListener sl, 
			AdapterView.OnItemClickListener click,
			View.OnKeyListener mkey)
	{
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		apkInfos = upto;
		mChangeListener = cl;
		mSelectedListener = sl;
		mItemClickListener = click;
		mKeyListener = mkey;
	}

	public AdapterForTvseriesPageLinearLayout(){}
	
	/** 获取总共的页数*/
	@Override
	public int getCount() {
		// Page count is the list size divided by 25, rounded up: 26 entries give 26 / 25 + 1 = 2
		// pages, 50 entries give exactly 2, and an empty list gives 0.
		return apkInfos.size()%(GRIDVIEW_LINES*GRIDVIEW_COLUMNS)==0?apkInfos.size()/(GRIDVIEW_LINES*GRIDVIEW_COLUMNS):apkInfos.size()/(GRIDVIEW_LINES*GRIDVIEW_COLUMNS)+1;
	}

	/** 获取item*/
	@Override
	public Object getItem(int position) {
		// Returns the page index, not data; entries are reached through the page's GridView
		// adapter.
		return position;
	}
	
	/** 获取item的id*/
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 初始化view中的控件*/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}
		
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(1430),(int) MeasureUtil.getHeightSize(700));
		
		// Copies this page's slice into a new list, with the end capped at the list size: with 26
		// entries, page 1 covers indices 25 up to 26, which is a single entry.
		List<VideoDetailsInfo> subLis=new ArrayList<VideoDetailsInfo>(
				apkInfos.subList(position*GRIDVIEW_LINES*GRIDVIEW_COLUMNS, (position+1)*GRIDVIEW_LINES*GRIDVIEW_COLUMNS>apkInfos.size()? 
						apkInfos.size():(position+1)*GRIDVIEW_LINES*GRIDVIEW_COLUMNS));

		convertView.setLayoutParams(pa);
		
		GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
		// A negative horizontal spacing of 80 scaled units pulls the five columns closer together
		// than their cell widths would otherwise place them.
		gridView.setHorizontalSpacing((int) -MeasureUtil.getWidthSize(80));
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(5));
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		gridView.setAdapter(new MyGridAdapter(
				subLis, 
				(int) MeasureUtil.getWidthSize(248),
				(int) MeasureUtil.getHeightSize(108)));

		gridView.setOnItemSelectedListener(mSelectedListener);
		// The page index is stored as the grid's tag so the shared listeners can tell pages apart.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setSelector(new ColorDrawable(0));
		// Right-focus points back at the grid itself on every page, which keeps focus from leaving
		// a page sideways.
		gridView.setNextFocusRightId(gridView.getId());
		
		gridView.setOnItemClickListener(mItemClickListener);
		
		// The cast holds only if the grid's layout params are RelativeLayout params, that is, if
		// its parent in the inflated layout is a RelativeLayout; otherwise it throws
		// ClassCastException.
		RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams)gridView.getLayoutParams();
		gridViewPa.leftMargin = (int) MeasureUtil.getWidthSize(100);
		gridView.setLayoutParams(gridViewPa);

		// Only the last page blocks moving focus further down, so pressing down on that page keeps
		// focus in the grid.
		if(position == getCount()-1){
			gridView.setNextFocusDownId(gridView.getId());
		}
		gridView.setFocusable(false);
		gridView.setOnKeyListener(mKeyListener);
		
		return convertView;
	}
	
	//GridView的内部适配器
	public class MyGridAdapter extends BaseAdapter{

		private List<VideoDetailsInfo> apkList;
		private int width,height;
		
		public MyGridAdapter(List<VideoDetailsInfo> arrayList,int wid,int high){
			apkList = arrayList;
			height = high;
			width = wid;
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The view id records the position last bound: a recycled view whose id already equals
			// this position is returned without rebinding.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mcContext).inflate(R.layout.variety_grid_item, null);
				convertView.setId(position);
			}else{
				if(convertView.getId() == position){
					return convertView;
				}else{
					convertView.setId(position);
				}
			}
						
			VideoDetailsInfo apkInfo = apkList.get(position);
			
			MarqueeTextView nameText = (MarqueeTextView) convertView.findViewById(R.id.variety_item_title);
			// Concatenating with an empty string turns a null title into the text "null" rather
			// than failing.
			nameText.setText(apkInfo.title+"");
			// setTextSize with one argument takes scaled pixels, so 23 is not passed through
			// MeasureUtil like the other sizes.
			nameText.setTextSize(23);
			nameText.setGravity(Gravity.CENTER);
			
			// The title width is fixed at 200 scaled units inside the 248 by 108 cell.
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
			nameTextPa.width = (int) MeasureUtil.getWidthSize(200);
			nameText.setLayoutParams(nameTextPa);
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,height);
			convertView.setLayoutParams(pa);
			
			convertView.setBackgroundResource(R.drawable.tvseries_item_bg);
			
			return convertView;
		}
	}
}
