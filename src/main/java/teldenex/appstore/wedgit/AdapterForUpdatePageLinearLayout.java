/*
 * Shows pending app updates as pages of eight (four columns by two rows), each page a GridView
 * filled by the inner MyGridAdapter, and installs a downloaded APK on request. For every cell it
 * binds, the inner adapter renders the icon, name, version, size and download state. It also
 * records the cell's view in the caller-supplied SparseArray under the item's index in the full
 * list, so outside code can find that view later. setClickInfo stores one item; installClickApk,
 * called after it, launches the system installer for that item's file in app-private storage and
 * then clears it.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.ApkInfoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.RobustImageView;

public class AdapterForUpdatePageLinearLayout extends BaseAdapter{
	/** 布局加载器*/
	private Context mcContext;
	private LayoutInflater mInflater;
	/** 列数*/
	public final static int GRIDVIEW_COLUMNS=4;
	/** 本页视频对象列表*/
	private List<ApkInfoItem> updateInfos;

	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener  mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	/**
	 * Shared with the caller: maps an update's index in updateInfos to the cell view last bound
	 * for it.
	 */
	private SparseArray<View> viewList;
	
	
	public AdapterForUpdatePageLinearLayout(){}
	
	public AdapterForUpdatePageLinearLayout(Context context,List<ApkInfoItem> to, 
			View.OnFocusChangeListener cl,
			AdapterView.OnItemSelectedListener sl, 
			AdapterView.OnItemClickListener click,
			View.OnKeyListener mkey,SparseArray<View> views)
	{
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		updateInfos = to;
		mChangeListener = cl;
		mSelectedListener = sl;
		mItemClickListener = click;
		mKeyListener = mkey;
		this.viewList=views;
	}

	/** 获取总共的页数*/
	@Override
	public int getCount() {
		// Each page holds GRIDVIEW_COLUMNS * 2 = 8 items, and the count rounds up: 17 updates give
		// 17 / 8 + 1 = 3 pages, 16 give exactly 2, and none give 0.
		return updateInfos.size() % (GRIDVIEW_COLUMNS * 2) == 0 ? updateInfos
				.size()
				/ (GRIDVIEW_COLUMNS * 2)
				: updateInfos.size() / (GRIDVIEW_COLUMNS * 2) + 1;
	}

	/** 获取item*/
	@Override
	public Object getItem(int position) {
		// Returns the page index only; items are reached through the page's GridView adapter.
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
		
		// Each page spans the full screen width and 710 scaled units of height.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(MeasureUtil.getScreenWidth(),(int) MeasureUtil.getHeightSize(710));
		convertView.setLayoutParams(pa);
		
		GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
		// A negative spacing of 100 scaled units draws the four columns together.
		gridView.setHorizontalSpacing((int) -MeasureUtil.getWidthSize(100));
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(25));
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		// Copies this page's slice, with the end capped at the list size: with 17 updates, page 2
		// covers indices 16 up to 17, which is a single item.
		List<ApkInfoItem> subLis=new ArrayList<ApkInfoItem>(
				updateInfos.subList(position*GRIDVIEW_COLUMNS*2,  (position+1)*GRIDVIEW_COLUMNS*2>updateInfos.size()?
						updateInfos.size():(position+1)*GRIDVIEW_COLUMNS*2));

		// The last argument is the page's first index in the full list, so the inner adapter can
		// turn a cell position into a global index; for page 2 that is 2 * 8 = 16.
		gridView.setAdapter(new MyGridAdapter(
				subLis,
				(int) MeasureUtil.getWidthSize(462),
				(int) MeasureUtil.getHeightSize(262), 
				(position*GRIDVIEW_COLUMNS*2)));

		gridView.setOnItemSelectedListener(mSelectedListener);
		// The page index becomes the grid's tag, while the cells inside it are tagged with global
		// indices instead.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setSelector(new ColorDrawable(0));
		// Right-focus loops back to the grid on every page; down-focus is blocked only on the last
		// page, below.
		gridView.setNextFocusRightId(gridView.getId());
		
		gridView.setOnItemClickListener(mItemClickListener);
		// The cast holds only when the grid's parent in all_page_wheel_item is a RelativeLayout.
		RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams)gridView.getLayoutParams();
		gridViewPa.topMargin = (int) MeasureUtil.getHeightSize(50);
		gridViewPa.leftMargin = (int) MeasureUtil.getWidthSize(80);
		gridView.setLayoutParams(gridViewPa);

		if(position == getCount()-1)
		{
			gridView.setNextFocusDownId(gridView.getId());
		}
		gridView.setOnKeyListener(mKeyListener);
		
		return convertView;
	}
	
	//GridView的内部适配器
	public class MyGridAdapter extends BaseAdapter{

		private List<ApkInfoItem> apkList;
		private int width,height;
		/**
		 * Global index of this page's first item, added to each cell position to form the viewList
		 * key and the cell tag.
		 */
		private int startPos;
		
		public MyGridAdapter(List<ApkInfoItem> arrayList,int wid,int high,int pos){
			apkList = arrayList;
			height = high;
			width = wid;
			startPos=pos;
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
			
			// The view id is the position last bound: a recycled view whose id already matches is
			// returned at once, skipping the rebind, the state update, and the viewList and tag
			// writes below.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mcContext).inflate(R.layout.app_update_manager_item, null);
				convertView.setId(position);
			}else{
				if(convertView.getId() == position)
				{
					return convertView;
				}else{
					convertView.setId(position);
				}
			}
						
			ApkInfoItem apkInfo = apkList.get(position);

			ImageView image = (ImageView) convertView.findViewById(R.id.update_grid_icon);
			RobustImageView installImage = (RobustImageView)convertView.findViewById(R.id.update_grid_install);
			
			// The icon is requested at a fixed 160 by 160 scaled size, independent of the cell
			// size.
			BitmapManager.getInstance().loadBitmap(apkInfo.getIconUrl(), image, (int) MeasureUtil.getWidthSize(160), (int) MeasureUtil.getHeightSize(160));
			
			MarqueeTextView nameText = (MarqueeTextView) convertView.findViewById(R.id.update_grid_name);
			nameText.setText(apkInfo.getName());
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
			nameTextPa.width = (int) MeasureUtil.getWidthSize(190);
			nameText.setLayoutParams(nameTextPa);
			
			LoadTextView versionNameText = (LoadTextView) convertView.findViewById(R.id.update_grid_version);
			LoadTextView sizeText =(LoadTextView) convertView.findViewById(R.id.update_grid_size);

			// Version and size labels get fixed prefixes; for the downloading and waiting states,
			// the version text view is reused below as a status line.
			versionNameText.setText("版本:"+apkInfo.getVersionName());
			sizeText.setText("大小:"+apkInfo.getSize());
			
			ProgressBar pb = (ProgressBar)convertView.findViewById(R.id.update_grid_progressbar);
            RelativeLayout.LayoutParams pbPa = (RelativeLayout.LayoutParams) pb.getLayoutParams();
			pbPa.width = (int)MeasureUtil.getWidthSize(192);
			pbPa.height = (int)MeasureUtil.getHeightSize(21);
			
			pbPa.topMargin = (int) MeasureUtil.getHeightSize(5);
			pb.setLayoutParams(pbPa);
				
			// 状态: 2 下载中, 4 可安装, 1 等待下载
			if(apkInfo.getState() == 2){
				// Downloading: the version line shows a status text and the progress bar shows
				// getProgress().
				versionNameText.setVisibility(View.VISIBLE);
				sizeText.setVisibility(View.GONE);
				installImage.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(apkInfo.getProgress());
				versionNameText.setText("正在下载");
				
			}else if(apkInfo.getState() == 4){
				// Ready to install: only the install mark is shown, with no text below the name.
				versionNameText.setVisibility(View.GONE);
				sizeText.setVisibility(View.GONE);
				installImage.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
				
			}else if(apkInfo.getState() == 1){
				// Waiting: the same layout as downloading, progress bar included, but with a
				// waiting message.
				versionNameText.setVisibility(View.VISIBLE);
				sizeText.setVisibility(View.GONE);
				installImage.setVisibility(View.GONE);
		    	pb.setVisibility(View.VISIBLE);
		    	pb.setProgress(apkInfo.getProgress());
				versionNameText.setText("等待下载...");
				
			}else{
				// Any other state shows the plain version and size, with neither the bar nor the
				// install mark.
				versionNameText.setVisibility(View.VISIBLE);
				sizeText.setVisibility(View.VISIBLE);
				installImage.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
			}	
			
			// Each cell gets the 462 by 262 scaled size given by the outer getView.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,height);
			convertView.setLayoutParams(pa);
			
			// The view most recently bound for an index is stored, replacing any earlier view
			// for the same index.
			if(viewList.get(startPos+position)!=convertView){
				viewList.put(startPos+position, convertView);
			}
			// Tags the cell with its global index; for example, cell 0 of page 2 gets 16, matching
			// its viewList key.
			convertView.setTag(startPos+position);
			return convertView;
		}

	}
	/**
	 * The item chosen for installation; it stays null until setClickInfo is called and is reset
	 * after each install that is launched.
	 */
	private ApkInfoItem clickInfo=null;
	
	/***
	 * 适配器保存点击的info
	 */
	public void setClickInfo(ApkInfoItem info){
		clickInfo=info;
	}
	/**
	 * 安装适配器中点击APK的info
	 */
	public void installClickApk(){
		// Without a stored item, nothing happens.
		if (clickInfo == null) 
			return;
		// The APK is expected in the app's files directory, named after the item's name plus .apk.
		File file = new File(mcContext.getFilesDir(), clickInfo.getName() + ".apk");
        // A missing file ends the call without clearing clickInfo, so a later call can try again
        // with the same item.
        if (!file.exists()) // 文件不存在
        {
        	return;
        }
        
        Intent i = new Intent(Intent.ACTION_VIEW);
        // From N on the installer gets a content URI with read permission rather than a path
        // into app-private files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        	// The FileProvider authority comes from the file_provider string resource;
        	// getUriForFile throws unless a provider with that authority is declared and covers
        	// this file's directory.
        	i.setDataAndType(FileProvider.getUriForFile(mcContext, mcContext.getString(R.string.file_provider), file), "application/vnd.android.package-archive");
        } else {
        	// Before N, a plain file URI to the path is passed.
        	i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        // The installer is started from the adapter's context, and clickInfo is cleared only after
        // startActivity returns.
        mcContext.startActivity(i);
        clickInfo=null;
	}
}
