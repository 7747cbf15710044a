/*
 * Shows a dialog listing a video search result's sources in a ListView, with a FocusImageView
 * hover that is resized and moved with Utils.focusMove onto each selected row. Clicking a row
 * finds the package for that source's slug in sourceMap and asks the PackageManager for a launch
 * intent. When one exists, OpenApp.open starts playback with the search item, the source and its
 * type. Otherwise it logs an analytics event, shows a custom toast and opens DetailActivity for
 * that package.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.mx.renrolix.item.SourceInfoItem;
import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceTypeItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.DetailActivity;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.OpenApp;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;

/**
 * 为视频搜索提供Dialog的应用历表，获取焦点后拖动位图跟随移动焦点
 */
public class MyAlertDialog_Videos extends Dialog {
	public MyAlertDialog_Videos(Context context, int theme) {
		super(context,theme);
		this.context = context;
	}
	
	private VideoSearchItem videoSearchItem;
	private Intent intent = null;
	private AdapterForVideoSourceListView sourceListAdapter;
	private ArrayList<SourceInfoItem> sourceList;
	/**
	 * Keyed by a source's slug; each clicked source's slug must be present, or the lookups in the
	 * click handler throw.
	 */
	private HashMap<String, VideoSourceTypeItem> sourceMap;
	private Context context;
	private FocusImageView hoverImage;
	/**
	 * Reset and recomputed on every click; it is true only when a launch intent was found.
	 */
	private boolean installFlag = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video_source);
		
		RelativeLayout videoBg = (RelativeLayout)findViewById(R.id.dialog_video_bg);
		videoBg.setBackgroundResource(R.drawable.dialog_video_bg);
		
		TextView titleText = (TextView)findViewById(R.id.dialog_title);
		RelativeLayout.LayoutParams titleTexttPa = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
		titleTexttPa.topMargin = (int) MeasureUtil.getHeightSize(48);
		titleTexttPa.leftMargin = (int) MeasureUtil.getWidthSize(100);
		titleText.setLayoutParams(titleTexttPa);
		
		ImageView lineImage = (ImageView)findViewById(R.id.dialog_line);
		RelativeLayout.LayoutParams lineImagePa = (RelativeLayout.LayoutParams)lineImage.getLayoutParams();
		lineImagePa.width = (int) MeasureUtil.getWidthSize(500);
		lineImagePa.height = (int) MeasureUtil.getHeightSize(10);
		lineImagePa.topMargin = (int) MeasureUtil.getHeightSize(10);
		lineImagePa.bottomMargin = (int) MeasureUtil.getHeightSize(10);
		lineImagePa.leftMargin = (int) MeasureUtil.getWidthSize(81);
		lineImagePa.rightMargin = (int) MeasureUtil.getWidthSize(81);
		lineImage.setLayoutParams(lineImagePa);
		
		ListView sourceListView = (ListView)findViewById(R.id.source_list);
		RelativeLayout.LayoutParams sourceListPa = (RelativeLayout.LayoutParams) sourceListView.getLayoutParams();
		sourceListPa.leftMargin = (int) MeasureUtil.getWidthSize(81);
        sourceListPa.rightMargin = (int) MeasureUtil.getWidthSize(81);
        sourceListPa.topMargin = (int) MeasureUtil.getHeightSize(20);
        sourceListPa.bottomMargin = (int) MeasureUtil.getHeightSize(48);
        sourceListView.setLayoutParams(sourceListPa);
		sourceListView.setDividerHeight((int)MeasureUtil.getHeightSize(-30));
		// sourceList and sourceMap are only set by the three-argument constructor, so the dialog
		// needs to be built through it before it is shown.
		sourceListAdapter = new AdapterForVideoSourceListView(sourceList,sourceMap,context,90,90);
		
		sourceListView.setAdapter(sourceListAdapter);
		MeasureUtil.setTextSize(titleText, 24);
		hoverImage = (FocusImageView) findViewById(R.id.source_search_hover);
		sourceListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			ViewGroup.LayoutParams params;
			float x,y;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				params = hoverImage.getLayoutParams();
				params.width = arg1.getWidth();
				params.height = arg1.getHeight();
				// The row's position is shifted by 81 scaled units, the list's left margin, and by
				// 120 vertically, to place the hover in dialog coordinates.
				x = arg1.getX() + (int) MeasureUtil.getWidthSize(81);
				y = arg1.getY() + (int) MeasureUtil.getHeightSize(120);
				// These are read after params already holds the row's size, so the old and new
				// sizes passed to focusMove are equal and the hover only changes position.
				int beforeWidth = params.width;
				int beforeHeight = params.height;
				// A hover hidden by onNothingSelected is moved with the final argument 50 instead
				// of 150, then shown again.
				if(hoverImage.getVisibility() == View.GONE){
					Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage,0,50);
					hoverImage.setVisibility(View.VISIBLE);
				}else{
					Utils.focusMove(hoverImage.getBeforeX(), hoverImage.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, hoverImage,0,150);
				}
				hoverImage.setLayoutParams(params);
				// The stored position and view become the starting point of the next move.
				hoverImage.setBeforeX(x);
				hoverImage.setBeforeY(y);
				hoverImage.setBeforeView(arg1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				hoverImage.setVisibility(View.GONE);
			}
		});
		sourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes sourceList directly, so the adapter's rows must be in sourceList
				// order.
				String packageName = sourceMap.get(sourceList.get(arg2).getSourceSlug()).getPackageName();
				//先尝试直接通过包名获得打开程序的Intent，如果获得的intent为null或发生异常则说明本地未安装
				installFlag = false;
				try {
					// Cleared first so that a lookup that throws cannot leave an earlier click's
					// intent in place.
					intent = null;
					intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				} catch (Exception e) {
				}
				if(intent != null){
					installFlag = true;
				}
				if(!installFlag){
					MobclickAgent.onEvent(context, "4_VideoAppInstall", sourceMap.get(sourceList.get(arg2).getSourceSlug()).getAppName());
					
					LinearLayout layout = new LinearLayout(context);
					TextView text = new TextView(context);
					text.setText(context.getString(R.string.no_app));
					text.setGravity(Gravity.CENTER);
					text.setBackgroundResource(R.drawable.video_search_notice);
					MeasureUtil.setTextSize(text, 24f);
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams((int) MeasureUtil.getWidthSize(644), (int) MeasureUtil.getHeightSize(113));
					layout.addView(text, pa);
					Toast toast = new Toast(context);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, (int) MeasureUtil.getHeightSize(90));
					toast.setView(layout);
					toast.show();
					// This local intent hides the field. The detail page receives the source's app
					// info URL as "url" and its package as "pkg".
					Intent intent = new Intent(context,DetailActivity.class);
					intent.putExtra("url",sourceMap.get(sourceList.get(arg2).getSourceSlug()).getAppInfoUrl());
					intent.putExtra("pkg", packageName);
					context.startActivity(intent);
				}else{
					// Installed: the source app is opened for this search item, this source and
					// its type entry.
					OpenApp.open(context,videoSearchItem,sourceList.get(arg2),sourceMap.get(sourceList.get(arg2).getSourceSlug()));
				}
			}
		
		});
		
	}
	
	public MyAlertDialog_Videos(Context context, VideoSearchItem source , HashMap<String, VideoSourceTypeItem> sourceType) {
		this(context,R.style.dialog);
		videoSearchItem = source;
		sourceList = videoSearchItem.getSourceList();
		sourceMap = sourceType;
	}
	
	public void dismiss() {
		super.dismiss();
	}
}
