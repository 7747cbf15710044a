/*
 * Lays out video search results as horizontal rows, each row a GridView of six results built by
 * the inner MyGridAdapter from a slice of the bean's source item list. The outer adapter counts
 * rows, cuts the slice for a row, and gives the grid the focus, selection, click and key listeners
 * passed to the constructor, so one set of listeners serves every row. The inner adapter binds
 * each result's title and icon into a VideoSearchRelativeLayout cell.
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
import android.widget.LinearLayout;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.VideoSearchBean;
import com.mx.renrolix.item.VideoSearchItem;

import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.VideoSearchRelativeLayout;

public class AdapterForSearchVideoLinearLayout  extends BaseAdapter{
	/** 布局加载器*/
	private Context mcContext;
	private LayoutInflater mInflater;
	/** 列数*/
	public final static int GRIDVIEW_COLUMNS=6;
	/** 本页视频对象列表*/
	private List<VideoSearchItem> videoInfos;
	private VideoSearchBean videoSearchBean;

	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener  mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	
	/** 视频图标管理类*/
	private BitmapManager mBitmapManager;
	
	protected boolean emptyFlag=false;
	protected int emptyStartPos=0,emptyEndPos=0;

	public AdapterForSearchVideoLinearLayout(){}
	
	public AdapterForSearchVideoLinearLayout(Context context,VideoSearchBean to, 
			View.OnFocusChangeListener cl,
			AdapterView.OnItemSelectedListener sl,
			AdapterView.OnItemClickListener click,
			View.OnKeyListener mkey)
	{
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		videoSearchBean = to;
		this.videoInfos = videoSearchBean.getSourceItemList();
		mChangeListener = cl;
		mSelectedListener = sl;
		mItemClickListener = click;
		mKeyListener = mkey;
		mBitmapManager = BitmapManager.getInstance();		
	}
	
	public VideoSearchBean getVideoSearchBean(){
		return videoSearchBean;
	}

	/** 获取总共的行数*/
	@Override
	public int getCount() {
		// Row count is the item count divided by six, rounded up: 13 results give 13 % 6 = 1, so
		// 13 / 6 + 1 = 3 rows; 12 results give exactly 2; an empty list gives 0 rows.
		return videoInfos.size() % GRIDVIEW_COLUMNS ==0 ? videoInfos.size()/GRIDVIEW_COLUMNS : videoInfos.size()/GRIDVIEW_COLUMNS+1;
	}

	/** 获取item*/
	@Override
	public Object getItem(int position) {
		// Returns the row index itself rather than data; the results of a row are reached through
		// the GridView's own adapter.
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
			convertView = mInflater.inflate(R.layout.all_video_wheel_item, null);
		}
		
		GridView gridView = (GridView) convertView.findViewById(R.id.video_item_gridview);
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		// End of this row's slice, capped at the list size so the last row may be short: for 13
		// results, row 2 gets min(18, 13) = 13, which is only index 12.
		int endIndex = (position + 1) * GRIDVIEW_COLUMNS > videoInfos
				.size() ? videoInfos.size() : (position + 1)
				* GRIDVIEW_COLUMNS;
		// subList is a view backed by videoInfos, not a copy, so the inner adapter reads the
		// shared list directly.
		gridView.setAdapter(
				new MyGridAdapter(
					videoInfos.subList(position
							* GRIDVIEW_COLUMNS, endIndex), 
					(int) MeasureUtil.getWidthSize(321),
					(int) MeasureUtil.getHeightSize(416)
				)
		);

		gridView.setOnItemSelectedListener(mSelectedListener);
		// Tags the grid with its row index so the shared listeners, which receive this GridView,
		// can tell which row an event came from.
		gridView.setTag(position);

		gridView.setOnFocusChangeListener(mChangeListener);
		// A transparent selector hides the default highlight of the selected cell.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(mItemClickListener);
		
		gridView.setOnKeyListener(mKeyListener);
		gridView.setFocusable(false);
		
		LinearLayout.LayoutParams pa = null;
		// Only the last row points right-focus at itself, so pressing right there keeps focus in
		// the grid. That row is also laid out wider than the others (1832 versus 1700 scaled
		// units).
		if(position == getCount()-1){
			gridView.setNextFocusRightId(gridView.getId());
			pa = new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(1832),(int) MeasureUtil.getHeightSize(416));
		}else{
			pa = new LinearLayout.LayoutParams((int)MeasureUtil.getWidthSize(1700),(int) MeasureUtil.getHeightSize(416));
		}
		
		convertView.setLayoutParams(pa);
		
		return convertView;
	}
	
	//GridView的内部适配器
	public class MyGridAdapter extends BaseAdapter{

		private List<VideoSearchItem> videoList;
		private int width,height;
		
		public MyGridAdapter(List<VideoSearchItem> list,int wid,int high){
			this.videoList = list;
			this.height = high;
			this.width = wid;
		}
		
		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view's id doubles as the cell position it was last bound to: a recycled view whose
			// id already matches is returned as it is, without rebinding its title, icon or size.
			if (convertView == null) {
				convertView = LayoutInflater.from(mcContext)
						.inflate(R.layout.search_video_item, null);
				convertView.setId(position);
			} else {
				if (convertView.getId() == position) {
					return convertView;
				} else {
					convertView.setId(position);
				}
			}
						
			VideoSearchItem videoInfo = videoList.get(position);
			VideoSearchRelativeLayout item=((VideoSearchRelativeLayout)convertView);
			item.setText(videoInfo.getTitle());
		    // The icon is requested only for a non-null, non-empty URL and is sized to the image
		    // view's current width and height; otherwise the cell keeps whatever image it already
		    // had.
		    if(videoInfo.getIcon()!=null&&!videoInfo.getIcon().equals(""))
		    	mBitmapManager.loadBitmap(videoInfo.getIcon(), item.getInsideImage(), item.getInsideImage().getWidth(), item.getInsideImage().getHeight());

			// Each cell gets the fixed scaled size passed in from the outer getView (321 by 416).
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,height);
			convertView.setLayoutParams(pa);
						
			return convertView;
		}

	}
}
