/*
 * Binds a list of source entries to rows that show each source's icon and name, looked up in
 * sourceMap by the entry's source slug. Icon and text margins and sizes are set only when a row is
 * inflated. A recycled row only has its icon reloaded through the shared BitmapManager and its
 * name replaced.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.VideoSourceTypeItem;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForVideoSourceListView extends BaseAdapter {
	private ArrayList<SourceInfoItem> videoList;
	/**
	 * Keyed by source slug. Every entry's slug needs a mapping here, because getView calls getIcon
	 * and getAppName on the result without a null check.
	 */
	private HashMap<String, VideoSourceTypeItem> sourceMap;
	/**
	 * These are in design units and are scaled in getView.
	 */
	private int height, width;
	private Context mcContext;
	private BitmapManager mBitmapManager;
	
	public AdapterForVideoSourceListView(ArrayList<SourceInfoItem> videoList,
			HashMap<String, VideoSourceTypeItem> sourceMap, Context context, int width, int height) {
		super();
		this.videoList = videoList;
		this.sourceMap = sourceMap;
		this.height = height;
		this.width = width;
		mcContext = context;
		// Shared singleton that loads the icon bitmaps into the ImageViews.
		mBitmapManager = BitmapManager.getInstance();
	}

	@Override
	public int getCount() {
		return videoList.size() ;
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
					R.layout.video_source_item, null);
			// The row is laid out only when inflated. A recycled row keeps its layout, gets the
			// icon and name of the new position, and its id is moved to that position.
			convertView.setId(position);
			ImageView sourceIcon = (ImageView) convertView.findViewById(R.id.source_icon);
			RelativeLayout.LayoutParams sourceIconPa = (RelativeLayout.LayoutParams) sourceIcon
					.getLayoutParams();
			// Scaled here through MeasureUtil, so callers pass unscaled design sizes.
			sourceIconPa.width = (int) MeasureUtil.getWidthSize(width);
			sourceIconPa.height = (int) MeasureUtil.getHeightSize(height);
			sourceIconPa.topMargin = (int) MeasureUtil.getHeightSize(48);
			sourceIconPa.bottomMargin = (int) MeasureUtil.getHeightSize(48);
			sourceIconPa.leftMargin = (int) MeasureUtil.getWidthSize(58);
			sourceIconPa.rightMargin = (int) MeasureUtil.getWidthSize(33);
			sourceIconPa.addRule(RelativeLayout.CENTER_VERTICAL);
			sourceIcon.setLayoutParams(sourceIconPa);
			// Loads the mapped source's icon using the ImageView's current width and height.
			mBitmapManager.loadBitmap(sourceMap.get(videoList.get(position).getSourceSlug()).getIcon(), sourceIcon, sourceIcon.getWidth(), sourceIcon.getHeight());
			
			MarqueeTextView sourceName = (MarqueeTextView) convertView.findViewById(R.id.source_name);
			RelativeLayout.LayoutParams sourceNamePa = (RelativeLayout.LayoutParams) sourceName
					.getLayoutParams();
			sourceNamePa.topMargin = (int) MeasureUtil.getHeightSize(60);
			sourceNamePa.width = (int) MeasureUtil.getWidthSize(250);
			sourceNamePa.addRule(RelativeLayout.ALIGN_LEFT);
			sourceNamePa.addRule(RelativeLayout.CENTER_VERTICAL);
			sourceName.setLayoutParams(sourceNamePa);
			sourceName.setText(sourceMap.get(videoList.get(position).getSourceSlug()).getAppName());
			// The selected state is set only on inflation, and recycled rows keep it.
			sourceName.setSelected(true);
			// 25 is a design size that MeasureUtil scales.
			MeasureUtil.setTextSize(sourceName, 25.f);
			
		}  else {
			if(convertView.getId() != position)
				convertView.setId(position);
			ImageView sourceIcon = (ImageView) convertView.findViewById(R.id.source_icon);
			// The recycled row keeps its layout from inflation, and only its content is rebound.
			mBitmapManager.loadBitmap(sourceMap.get(videoList.get(position).getSourceSlug()).getIcon(), sourceIcon, sourceIcon.getWidth(), sourceIcon.getHeight());
			MarqueeTextView sourceName = (MarqueeTextView) convertView.findViewById(R.id.source_name);
			sourceName.setText(sourceMap.get(videoList.get(position).getSourceSlug()).getAppName());
		}
		
		return convertView;
	}
}
