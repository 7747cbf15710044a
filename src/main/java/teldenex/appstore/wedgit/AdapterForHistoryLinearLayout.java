/*
 * Pages a list of history videos into rows, each row holding a six-column GridView that shows up
 * to twelve videos (two grid rows). The outer adapter computes the page count, slices the list for
 * each page and builds a new inner MyGridAdapter for that slice. The caller's focus, selection,
 * click and key listeners are attached to every page's grid, and the grid's tag carries the page
 * index. Separately, setClickInfo records an app entry that installClickApk later hands to the
 * system package installer.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.ApkInfoItem;
import com.mx.renrolix.item.VideoAllInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForHistoryLinearLayout extends BaseAdapter {
	
	/**
	 * Each page takes twice this many entries (12), so this constant sets the slice size in
	 * getView and the divisor in getCount.
	 */
	public static final int GRIDVIEW_COLUMNS = 6;
	private LayoutInflater mInflater;
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	private Context mcContext;

	private BitmapManager mBitmapManager;
	
	private List<VideoAllInfo> videoAllInfoList;
	public AdapterForHistoryLinearLayout(){
		
	}
	public AdapterForHistoryLinearLayout(Context context, List<VideoAllInfo> to,
			View.OnFocusChangeListener cl,AdapterView.OnItemSelectedListener sl, AdapterView.OnItemClickListener click, View.OnKeyListener mkey,int count) {
		mcContext = context;
		mInflater = LayoutInflater.from(context);
		videoAllInfoList = to;
		mChangeListener = cl;
		mSelectedListener = sl;
		mItemClickListener = click;
		mKeyListener = mkey;
		totalCount = count;
		mBitmapManager = BitmapManager.getInstance();
	}
	public AdapterForHistoryLinearLayout(Context context, List<VideoAllInfo> to,
			View.OnFocusChangeListener cl,AdapterView.OnItemSelectedListener sl, AdapterView.OnItemClickListener click, View.OnKeyListener mkey) {
		this(context,to,cl,sl,click,mkey,-1);
	}
	
	/**
	 * Only swaps the list reference; getView slices the new list only on later calls, so pages
	 * already built keep their old slices.
	 */
	public void resetAdapter(List<VideoAllInfo> to){
		videoAllInfoList = to;
	}
	
	/**
	 * -1 means derive the page count from the list; any value of zero or more is returned by
	 * getCount as given.
	 */
	private int totalCount = -1;
	
	@Override
	public int getCount() {

				// Ceiling division by 12: for 25 videos, 25 % 12 is 1, so the result is 25 / 12 +
				// 1 = 3 pages; 24 videos give exactly 2, and an empty list gives 0.
				return totalCount >= 0? totalCount : (videoAllInfoList.size() % (GRIDVIEW_COLUMNS * 2) == 0 ? 
						videoAllInfoList.size() / (GRIDVIEW_COLUMNS * 2) :  videoAllInfoList.size() / (GRIDVIEW_COLUMNS * 2) + 1);

	}

	@Override
	public Object getItem(int position) {
		// Returns the page index itself rather than a video, since a page has no single backing
		// item.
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
		// Every page, whether inflated or recycled, is forced to the full screen width and the
		// scaled wheel height.
		android.widget.LinearLayout.LayoutParams pa = new android.widget.LinearLayout.LayoutParams(MeasureUtil.getScreenWidth(),(int) MeasureUtil.getHeightSize(mcContext.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_height)));
		convertView.setLayoutParams(pa);
		
		GridView gridView = (GridView) convertView.findViewById(R.id.app_item_gridview);
		// Negative spacing pulls the six columns together by the scaled 150 units, so neighbouring
		// cells overlap.
		gridView.setHorizontalSpacing((int) - MeasureUtil.getWidthSize(150));
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(5));
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		// Copies the page's slice with the end index clamped to the list size: page 2 of 25 videos
		// covers indices 24 to 25, which is just the last video.
		ArrayList<VideoAllInfo> subLis = new ArrayList<VideoAllInfo>(
					videoAllInfoList.subList(position * GRIDVIEW_COLUMNS * 2, (position + 1) * GRIDVIEW_COLUMNS * 2 > videoAllInfoList.size()? videoAllInfoList.size(): (position + 1) * GRIDVIEW_COLUMNS * 2));
				
		// A new inner adapter is built on every call, so a recycled page never keeps the slice it
		// showed before; cells are 321 by 416 in scaled units.
		gridView.setAdapter(new MyGridAdapter(subLis,(int) MeasureUtil.getWidthSize(321), (int) MeasureUtil.getHeightSize(416)));
		gridView.setOnItemSelectedListener(mSelectedListener);
		// Listeners read this tag to learn which page the selected or clicked grid belongs to.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Pointing right-focus at the grid itself keeps the right key inside the grid.
		gridView.setNextFocusRightId(gridView.getId());
		gridView.setOnItemClickListener(mItemClickListener);
		RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		gridViewPa.leftMargin =(int) MeasureUtil.getWidthSize( mcContext.getResources().getDimensionPixelSize(R.dimen.all_page_wheel_left));
		gridView.setLayoutParams(gridViewPa);
		
		// On the last page the down key also stays in the grid; other pages reset the override to
		// NO_ID so a recycled grid does not carry it over.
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
	 * Set by setClickInfo and consumed by installClickApk; it stays set when the APK file is not
	 * found, so a later call retries the same entry.
	 */
	private ApkInfoItem clickInfo = null;
	public void setClickInfo(ApkInfoItem info) {
		clickInfo = info;
	}

	public void installClickApk() {
		if (clickInfo == null) {
		} else {
			// The package is expected as the entry's name plus ".apk" in the app's private files
			// directory; when that file is absent nothing is launched.
			File file = new File(mcContext.getFilesDir(), clickInfo.getName()
					+ ".apk");
			if (file.exists()) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// From N on the installer gets a content URI with read permission rather than a
				// path into app-private files.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					i.setDataAndType(
							FileProvider.getUriForFile(mcContext, mcContext.getString(R.string.file_provider), file),
							"application/vnd.android.package-archive");
				} else {
					i.setDataAndType(
							Uri.parse("file://" + file.toString()),
							"application/vnd.android.package-archive");
				}
				mcContext.startActivity(i);
				// Cleared only after the installer is started, so each recorded entry launches at
				// most once.
				clickInfo = null;
			}
		}
	}



	/**
	 * Serves one page's slice of videos as grid cells of the fixed width and height passed in by
	 * the outer adapter.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private List<VideoAllInfo> videoList ;
		private int height;
		private int width;

		public MyGridAdapter(List<VideoAllInfo> list, int w ,int h) {
			videoList = list;
			height = h;
			width = w;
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

			if (convertView == null) {
				convertView = LayoutInflater.from(mcContext).inflate(
						R.layout.history_grid_item, null);
				// The view id doubles as a marker for the position last bound into this view.
				convertView.setId(position);
			} else {
				if (convertView.getId() == position) {
					// A recycled view already bound to this position is returned unchanged,
					// skipping all layout and image work.
					return convertView;
				} else {
					convertView.setId(position);
				}
			}

			VideoAllInfo videoInfo = videoList.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.film_grid_item_inside_image);
			RelativeLayout.LayoutParams imagePa =  (android.widget.RelativeLayout.LayoutParams) image.getLayoutParams();
			imagePa.width = (int) MeasureUtil.getWidthSize(260);
			imagePa.height = (int)MeasureUtil.getHeightSize(340);
			imagePa.topMargin = (int)MeasureUtil.getHeightSize(32);
			image.setLayoutParams(imagePa);
			// The poster loads only for a non-empty URL; otherwise the view keeps whatever image
			// it had.
			if (null != videoInfo.image && !videoInfo.image.equals("")) {
				mBitmapManager.loadBitmap(videoInfo.image,
						image,
						(int)MeasureUtil.getWidthSize(260),
						(int)MeasureUtil.getHeightSize(340));
			}
			
			ImageView outImage = (ImageView) convertView.findViewById(R.id.film_grid_item_outside_image);
			RelativeLayout.LayoutParams outImagePa =  (android.widget.RelativeLayout.LayoutParams) outImage.getLayoutParams();
			outImagePa.width = (int)MeasureUtil.getWidthSize(324);
			outImagePa.height = (int)MeasureUtil.getHeightSize(404);
			outImage.setLayoutParams(outImagePa);
			
			outImage.setBackgroundResource(R.drawable.history_outside_image);
			
			ImageView iconImage = (ImageView) convertView.findViewById(R.id.film_grid_item_icon);
			RelativeLayout.LayoutParams iconImagePa =  (android.widget.RelativeLayout.LayoutParams) iconImage.getLayoutParams();
			iconImagePa.height = (int)MeasureUtil.getHeightSize(60);
			// Both sides use the height scale, so the icon stays square.
			iconImagePa.width = (int)MeasureUtil.getHeightSize(60);
			iconImagePa.bottomMargin = (int)MeasureUtil.getHeightSize(5);
			iconImagePa.rightMargin = (int)MeasureUtil.getWidthSize(5);
			iconImage.setLayoutParams(iconImagePa);
			
			
			if(null != videoInfo.icon && !videoInfo.icon.equals("")) {
				// The icon is requested at 80 scaled units, larger than its 60-unit view.
				mBitmapManager.loadBitmap(videoInfo.icon,
						iconImage,
						(int)MeasureUtil.getHeightSize(80),
						(int)MeasureUtil.getHeightSize(80));
			}
			
			MarqueeTextView nameText = (MarqueeTextView) convertView.findViewById(R.id.film_grid_item_name_text);
			nameText.setText(videoInfo.title);
			nameText.setTextSize(21.0f);
			RelativeLayout.LayoutParams nameTextPa =  (android.widget.RelativeLayout.LayoutParams) nameText.getLayoutParams();
			nameTextPa.width = (int)MeasureUtil.getWidthSize(250);
			nameText.setLayoutParams(nameTextPa);
			
			// AbsListView params are required here because the cell is a child of the GridView.
			android.widget.AbsListView.LayoutParams pa = new android.widget.AbsListView.LayoutParams(
					(int) width, (int) height);
			convertView.setLayoutParams(pa);
			return convertView;
		}


	}

}
