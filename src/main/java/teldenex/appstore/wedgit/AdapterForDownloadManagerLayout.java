/*
 * Shows a download list as rows of four item cells. It works out the row count from the list size
 * and fills each cell's name, icon, progress and buttons from one ApkInfoItem. Each cell is
 * addressed by a flat index, row times four plus column. That index is written into the shared
 * viewList SparseArray and into the tags of the cell and of its install and delete buttons. Every
 * button shares the listeners passed to the constructor, so those listeners can tell items apart
 * only through these tags.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.ApkInfoItem;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;
import teldenex.appstore.view.RobustImageView;

public class AdapterForDownloadManagerLayout extends BaseAdapter{

	private List<ApkInfoItem> apkInfos;
	private LayoutInflater mInflater;
	private Context mcContext;
	public static final int GRIDVIEW_COLUMNS = 4;
	private BitmapManager mBitmapManager;
	private View.OnFocusChangeListener mChangeListener;
	private View.OnClickListener mClickListener;
	private View.OnKeyListener mKeyListener;
	/**
	 * Map owned by the caller, from flat item index to that item's cell layout; getView overwrites
	 * entries as rows are bound, so each index holds the cell bound for it most recently.
	 */
	private SparseArray<View> viewList;
	
	public AdapterForDownloadManagerLayout(Context context,ArrayList<ApkInfoItem> apkList,
			View.OnFocusChangeListener cl,AdapterView.OnItemSelectedListener sl,View.OnClickListener click,View.OnKeyListener mkey,SparseArray<View> views){
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		apkInfos = apkList;
		mChangeListener = cl;
		mClickListener = click;
		mKeyListener = mkey;
		viewList = views;
		mBitmapManager = BitmapManager.getInstance();
		
	}
	
	public AdapterForDownloadManagerLayout(){
		
	}
	
	
	@Override
	public int getCount() {
		// Rows round up: 10 items give 10/4+1 = 3 rows, 8 items give exactly 2, and an empty list
		// gives 0.
		if(apkInfos.size()%GRIDVIEW_COLUMNS==0){    //计算Gridview行数
			return apkInfos.size()/GRIDVIEW_COLUMNS;
		}else{
			return apkInfos.size()/GRIDVIEW_COLUMNS+1;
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
		
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.download_manager_list_item, null);
		}
		// Number of cells to fill in this row; only the last row can be short, e.g. with 10 items
		// row 2 gets 10 - 2*4 = 2, leaving cells three and four hidden.
		int num = 4;
		
		if(position == getCount()-1){
			num = apkInfos.size() - position*4;
		}
		
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(MeasureUtil.getScreenWidth(),(int)MeasureUtil.getHeightSize(900));
		convertView.setLayoutParams(pa);
		
		//找到每行的几个列表项布局
		LoadRelativeLayout re1 = (LoadRelativeLayout) convertView.findViewById(R.id.download_manager_item1);
		LoadRelativeLayout re2 = (LoadRelativeLayout) convertView.findViewById(R.id.download_manager_item2);
		LoadRelativeLayout re3 = (LoadRelativeLayout) convertView.findViewById(R.id.download_manager_item3);
		LoadRelativeLayout re4 = (LoadRelativeLayout) convertView.findViewById(R.id.download_manager_item4);
		
		// All four cells are hidden first because a recycled row may still show cells from a
		// fuller row; the loop below shows again only the ones in use.
		re1.setVisibility(View.GONE);
		re2.setVisibility(View.GONE);
		re3.setVisibility(View.GONE);
		re4.setVisibility(View.GONE);
		
		// Kept in column order so that index i in the loop picks column i.
		ArrayList<LoadRelativeLayout> reList = new ArrayList<LoadRelativeLayout>();
		reList.add(re1);
		reList.add(re2);
		reList.add(re3);
		reList.add(re4);
		
		for(int i=0;i<num;i++){
			
			LoadRelativeLayout re = reList.get(i);
			RobustImageView image = (RobustImageView) re.findViewById(R.id.download_manager_item_list_icon);
			ProgressBar pb = (ProgressBar) re.findViewById(R.id.download_manager_item_list_progressbar);
			LoadTextView install = (LoadTextView) re.findViewById(R.id.download_manager_item_install);
			LoadTextView delete = (LoadTextView) re.findViewById(R.id.download_manager_item_delete);
			LoadTextView name = (LoadTextView) re.findViewById(R.id.download_manager_item_list_name);
			LoadTextView percent = (LoadTextView) re.findViewById(R.id.download_manager_item_percent);
			// Flat index into apkInfos; for row 1, column 2 it is 1*4+2 = 6.
			ApkInfoItem apkInfo = apkInfos.get(position * 4 +i);
			
			viewList.put(position * 4 +i, re);
			
			re.setVisibility(View.VISIBLE);
			re.setTag(position * 4 +i);
			
			RelativeLayout.LayoutParams pb1Pa = (RelativeLayout.LayoutParams) pb.getLayoutParams();
			pb1Pa.width = (int)MeasureUtil.getWidthSize(400);
			pb1Pa.height = (int)MeasureUtil.getHeightSize(16);
			pb.setLayoutParams(pb1Pa);
			
			name.setText(apkInfo.getName());
			
			
			delete.setTag(position * 4 +i);
			install.setTag(position * 4 +i);
			
			// A null or empty icon URL skips the load and leaves the image view as it was.
			if(apkInfo.getIconUrl()!=null && !apkInfo.getIconUrl().equals("")){
				mBitmapManager.loadBitmap(apkInfo.getIconUrl(), image,(int)MeasureUtil.getWidthSize(130),(int)MeasureUtil.getHeightSize(130)); 
			}
			
			if(apkInfo.getState() == 4 || apkInfo.getProgress() == 100){//下载成功或进度为100表示安装包已下载
				
				install.setBackgroundResource(R.drawable.download_manager_intstall);
				install.setText(mcContext.getString(R.string.install));
				delete.setVisibility(View.VISIBLE);
				pb.setProgress(100);
				percent.setText("100%");

			}else if(apkInfo.getState() == 5){
				
				// State 5 keeps the partial progress, offers the redowning text on the install
				// button and shows delete.
				install.setBackgroundResource(R.drawable.download_manager_intstall);
				install.setText(mcContext.getString(R.string.redowning));
				delete.setVisibility(View.VISIBLE);
				pb.setProgress(apkInfo.getProgress());
				percent.setText(apkInfo.getProgress()+"%");
			}else{
				
				// Any other state is treated as still running: the install button is reused with
				// the delete background and cancel text, and the separate delete button is hidden.
				install.setBackgroundResource(R.drawable.download_manager_delete);
				install.setText(mcContext.getString(R.string.cancel));
				delete.setVisibility(View.GONE);
				pb.setProgress(apkInfo.getProgress());
				percent.setText(apkInfo.getProgress()+"%");
				
			}
			
			// Listeners are attached again on every bind; because they are shared, they rely on
			// the tags set above to identify the item.
			install.setOnFocusChangeListener(mChangeListener);
			delete.setOnFocusChangeListener(mChangeListener);
			install.setOnClickListener(mClickListener);
			delete.setOnClickListener(mClickListener);
			delete.setOnKeyListener(mKeyListener);
			install.setOnKeyListener(mKeyListener);
			
		}
		
		return convertView;
	}

}
