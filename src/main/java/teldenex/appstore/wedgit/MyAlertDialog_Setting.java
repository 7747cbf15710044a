/*
 * Shows a settings dialog with five rows (kaiji, startpage, update, install, version), sized from
 * design units through MeasureUtil and filled from a caller-supplied list of SettingInfo entries.
 * currentPos is set by focus changes and clicks, and it picks both the SettingInfo entry and the
 * value TextView in textList that a change applies to. A row's value changes in two ways: D-pad
 * left or right, handled in dispatchKeyEvent, or a click on the row, which opens a
 * MyAlertDialog_startpage chooser whose pick comes back through closeDialog. Changes are stored in
 * the entry's currentSelect and passed to Tools.writeSp under its currentName. The kaiji row's
 * value greys out or restores the update row. Clicking the version row starts a background thread
 * that prepares shotcut.apk and asks UpdateManager to check for an update.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.DialogCloseInterface;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.SettingInfo;
import teldenex.appstore.util.Tools;
import teldenex.appstore.util.UpdateManager;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;

/**
 * 设置时显示的Dialog
 * 
 */
public class MyAlertDialog_Setting extends Dialog implements android.view.View.OnFocusChangeListener,	View.OnClickListener, DialogCloseInterface{
	
	/**
	 * Index of the row being edited: 0 kaiji, 1 startpage, 2 update, 3 install. It selects both
	 * the SettingInfo entry and the TextView in textList, so those two lists must keep the same
	 * row order.
	 */
	public int currentPos =0 ;
	private View view;
	private Context mContext;
	private boolean isChange = true;
	/**
	 * Decides whether the startpage chooser offers all three defaultpage entries or only the first
	 * and third.
	 */
	private boolean hasLive;
	/**
	 * One entry per row, each with itemlist (the option labels), currentSelect (an index into
	 * itemlist) and currentName (the key passed to Tools.writeSp). The constructor replaces this
	 * empty list with the caller's list.
	 */
	private List<SettingInfo> settinginfo = new ArrayList<SettingInfo>();
	private FocusImageView setting_item_hover;
	private ImageView right_img_install,
	   left_img_update,right_img_update,right_img_kaiji,right_img_startpage;
	private LoadTextView kaiji_set_text,kaiji_text,startpage_text,startpage_set_text,
	   update_text,update_set_text,install_text,install_set_text,install_tishi_text,qq,
	   version_text,version_set_text;
   private LoadRelativeLayout kajiRelative,startpage_setting_type_re,update_setting_type_re,
       install_setting_type_re,version_setting_type_re,setting_right;
   private ImageView dialog_setting_weixin;
   private LoadTextView p2p_text_sleep;
   /**
    * Index 0 to 3 must match the currentPos values for kaiji, startpage, update and install, the
    * order in which fillViews builds it.
    */
   private List<TextView> textList = new ArrayList<TextView>();//设置各个项目的TextView集合,以便修改值
   /**
    * Set only in dispatchKeyEvent when the kaiji row changes, false for selection 0. While false,
    * the update row ignores clicks and D-pad changes.
    */
   private  boolean isOpenUpdate = true;//是否打开检测更新config
   /**
    * Chooser for the clicked row; onClick replaces it with a new instance on every click, and its
    * close listener routes the picked index to closeDialog.
    */
   private MyAlertDialog_startpage startpage_set;
   /**
    * Starts true and is not changed here; while false, the back key only shows a toast instead of
    * closing.
    */
   private boolean isClosed = true;
   /**
    * Reused option list handed to the chooser: index 0 is the row title from setting_name,
    * followed by the option labels.
    */
   private List<String> list = new ArrayList<String>();
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog_1);
		// iniViews must run first, because fillViews and every listener use the view fields it
		// looks up.
		iniViews();
		fillViews();
	}
	
	/**
	 * Only stores arguments; views are looked up later in onCreate. settinginfo is kept by
	 * reference, so the currentSelect values written here are seen through the caller's
	 * SettingInfo objects.
	 */
	public MyAlertDialog_Setting(Context context, int theme,
			boolean hasLive,List<SettingInfo> settinginfo,View view) {
		
		super(context, theme);
		this.mContext = context;
		this.hasLive = hasLive;
		this.settinginfo = settinginfo;
		this.view = view;
	}
	
	/**
	 * Looks up each row's views and rescales their sizes and margins from design units through
	 * MeasureUtil. Rows share an 818 by 108 frame, a 454-wide label with a 56 left margin, a
	 * 222-wide value text and an arrow with a 56 right margin.
	 */
	public void iniViews(){
		RelativeLayout re = (RelativeLayout)findViewById(R.id.setting_bg);
		re.setBackgroundResource(R.drawable.detail_bg);
		
		kajiRelative = (LoadRelativeLayout)findViewById(R.id.kaiji_setting_type_re);
		kajiRelative.setBackgroundResource(R.drawable.setting_line_bg);
		RelativeLayout.LayoutParams kajiRelativePa = (RelativeLayout.LayoutParams) kajiRelative.getLayoutParams();
		kajiRelativePa.width = (int)MeasureUtil.getWidthSize(818);
		kajiRelativePa.height = (int)MeasureUtil.getHeightSize(108);
		kajiRelative.setLayoutParams(kajiRelativePa);
		
		kaiji_text = (LoadTextView)findViewById(R.id.kaiji_text);
		RelativeLayout.LayoutParams kaiji_textPa = (RelativeLayout.LayoutParams) kaiji_text.getLayoutParams();
		kaiji_textPa.width = (int)MeasureUtil.getWidthSize(454);
		kaiji_textPa.height = (int)MeasureUtil.getHeightSize(108);
		kaiji_textPa.leftMargin = (int)MeasureUtil.getWidthSize(56);
		kaiji_text.setLayoutParams(kaiji_textPa);
		kaiji_text.setTextColor(Color.WHITE);
		
		kaiji_set_text = (LoadTextView)findViewById(R.id.kaiji_set_text);
		RelativeLayout.LayoutParams kaiji_set_textPa = (RelativeLayout.LayoutParams) kaiji_set_text.getLayoutParams();
		kaiji_set_textPa.width = (int)MeasureUtil.getWidthSize(222);
		kaiji_set_textPa.height = (int)MeasureUtil.getHeightSize(108);
		kaiji_set_text.setLayoutParams(kaiji_set_textPa);
		kaiji_set_text.setTextColor(Color.WHITE);
		
		right_img_kaiji = (ImageView)findViewById(R.id.right_img_kaiji);
		RelativeLayout.LayoutParams right_img_kaijiPa = (RelativeLayout.LayoutParams) right_img_kaiji.getLayoutParams();
		right_img_kaijiPa.rightMargin = (int)MeasureUtil.getWidthSize(56);
		right_img_kaiji.setLayoutParams(right_img_kaijiPa);
		
		
		startpage_setting_type_re = (LoadRelativeLayout)findViewById(R.id.startpage_setting_type_re);
		startpage_setting_type_re.setBackgroundResource(R.drawable.setting_line_bg);
		RelativeLayout.LayoutParams startpage_setting_type_rePa = (RelativeLayout.LayoutParams) startpage_setting_type_re.getLayoutParams();
		startpage_setting_type_rePa.width = (int)MeasureUtil.getWidthSize(818);
		startpage_setting_type_rePa.height = (int)MeasureUtil.getHeightSize(108);
		startpage_setting_type_re.setLayoutParams(startpage_setting_type_rePa);
		
		startpage_text = (LoadTextView)findViewById(R.id.startpage_text);
		RelativeLayout.LayoutParams startpage_textPa = (RelativeLayout.LayoutParams) startpage_text.getLayoutParams();
		startpage_textPa.width = (int)MeasureUtil.getWidthSize(454);
		startpage_textPa.height = (int)MeasureUtil.getHeightSize(108);
		startpage_textPa.leftMargin = (int)MeasureUtil.getWidthSize(56);
		startpage_text.setLayoutParams(startpage_textPa);
		startpage_text.setTextColor(Color.WHITE);
		
		startpage_set_text = (LoadTextView)findViewById(R.id.startpage_set_text);
		RelativeLayout.LayoutParams startpage_set_textPa = (RelativeLayout.LayoutParams) startpage_set_text.getLayoutParams();
		startpage_set_textPa.width = (int)MeasureUtil.getWidthSize(222);
		startpage_set_textPa.height = (int)MeasureUtil.getHeightSize(108);
		startpage_set_text.setLayoutParams(startpage_set_textPa);
		startpage_set_text.setTextColor(Color.WHITE);
		
		right_img_startpage = (ImageView)findViewById(R.id.right_img_startpage);
		RelativeLayout.LayoutParams right_img_startpagePa = (RelativeLayout.LayoutParams) right_img_startpage.getLayoutParams();
		right_img_startpagePa.rightMargin = (int)MeasureUtil.getWidthSize(56);
		right_img_startpage.setLayoutParams(right_img_startpagePa);				
		
		
		update_setting_type_re = (LoadRelativeLayout)findViewById(R.id.update_setting_type_re);
		update_setting_type_re.setBackgroundResource(R.drawable.setting_line_bg);
		RelativeLayout.LayoutParams update_setting_type_rePa = (RelativeLayout.LayoutParams) update_setting_type_re.getLayoutParams();
		update_setting_type_rePa.width = (int)MeasureUtil.getWidthSize(818);
		update_setting_type_rePa.height = (int)MeasureUtil.getHeightSize(108);
		update_setting_type_re.setLayoutParams(update_setting_type_rePa);
		
		update_text = (LoadTextView)findViewById(R.id.update_text);
		RelativeLayout.LayoutParams update_textPa = (RelativeLayout.LayoutParams) update_text.getLayoutParams();
		update_textPa.width = (int)MeasureUtil.getWidthSize(454);
		update_textPa.height = (int)MeasureUtil.getHeightSize(108);
		update_textPa.leftMargin = (int)MeasureUtil.getWidthSize(56);
		update_text.setLayoutParams(update_textPa);
		update_text.setTextColor(Color.WHITE);
		
		update_set_text = (LoadTextView)findViewById(R.id.update_set_text);
		RelativeLayout.LayoutParams update_set_textPa = (RelativeLayout.LayoutParams) update_set_text.getLayoutParams();
		update_set_textPa.width = (int)MeasureUtil.getWidthSize(222);
		update_set_textPa.height = (int)MeasureUtil.getHeightSize(108);
		update_set_text.setLayoutParams(update_set_textPa);
		update_set_text.setTextColor(Color.WHITE);
		
		right_img_update = (ImageView)findViewById(R.id.right_img_update);
		RelativeLayout.LayoutParams right_img_updatePa = (RelativeLayout.LayoutParams) right_img_update.getLayoutParams();
		right_img_updatePa.rightMargin = (int)MeasureUtil.getWidthSize(56);
		right_img_update.setLayoutParams(right_img_updatePa);		
		
		
		install_setting_type_re = (LoadRelativeLayout)findViewById(R.id.install_setting_type_re);
		install_setting_type_re.setBackgroundResource(R.drawable.setting_line_bg);
		RelativeLayout.LayoutParams install_setting_type_rePa = (RelativeLayout.LayoutParams) install_setting_type_re.getLayoutParams();
		install_setting_type_rePa.width = (int)MeasureUtil.getWidthSize(818);
		install_setting_type_rePa.height = (int)MeasureUtil.getHeightSize(108);
		install_setting_type_re.setLayoutParams(install_setting_type_rePa);
		
		install_text = (LoadTextView)findViewById(R.id.install_text);
		RelativeLayout.LayoutParams install_textPa = (RelativeLayout.LayoutParams) install_text.getLayoutParams();
		// install_text keeps the width set in the layout file; only its height and margin change
		// here.
		install_textPa.height = (int)MeasureUtil.getHeightSize(108);
		install_textPa.leftMargin = (int)MeasureUtil.getWidthSize(56);
		install_text.setLayoutParams(install_textPa);
		install_text.setTextColor(Color.WHITE);
		
		
		
		install_tishi_text = (LoadTextView)findViewById(R.id.install_tishi_text);
		RelativeLayout.LayoutParams install_tishiPa = (RelativeLayout.LayoutParams) install_tishi_text.getLayoutParams();
		// The hint takes what is left of a scaled 449-unit span after the label. For example, if
		// 449 scales to 449 px and the label is 200 px wide, the hint gets 249 px.
		install_tishiPa.width = (int)MeasureUtil.getWidthSize(449) - install_textPa.width;
		install_tishiPa.height = (int)MeasureUtil.getHeightSize(108);
		install_tishiPa.leftMargin = (int)MeasureUtil.getWidthSize(5);
		install_tishi_text.setLayoutParams(install_tishiPa);
		
		install_set_text = (LoadTextView)findViewById(R.id.install_set_text);
		RelativeLayout.LayoutParams install_set_textPa = (RelativeLayout.LayoutParams) install_set_text.getLayoutParams();
		install_set_textPa.width = (int)MeasureUtil.getWidthSize(222);
		install_set_textPa.height = (int)MeasureUtil.getHeightSize(108);
		install_set_text.setLayoutParams(install_set_textPa);
		install_set_text.setTextColor(Color.WHITE);
		
		right_img_install = (ImageView)findViewById(R.id.right_img_install);
		RelativeLayout.LayoutParams right_img_installPa = (RelativeLayout.LayoutParams) right_img_install.getLayoutParams();
		right_img_installPa.rightMargin = (int)MeasureUtil.getWidthSize(56);
		right_img_install.setLayoutParams(right_img_installPa);
		
		
		version_setting_type_re = (LoadRelativeLayout)findViewById(R.id.version_setting_type_re);
		version_setting_type_re.setBackgroundResource(R.drawable.setting_line_bg);
		RelativeLayout.LayoutParams version_setting_type_rePa = (RelativeLayout.LayoutParams) version_setting_type_re.getLayoutParams();
		version_setting_type_rePa.width = (int)MeasureUtil.getWidthSize(818);
		version_setting_type_rePa.height = (int)MeasureUtil.getHeightSize(108);
		version_setting_type_re.setLayoutParams(version_setting_type_rePa);
		
		version_text = (LoadTextView)findViewById(R.id.version_text);
		RelativeLayout.LayoutParams version_textPa = (RelativeLayout.LayoutParams) version_text.getLayoutParams();
		version_textPa.width = (int)MeasureUtil.getWidthSize(454);
		version_textPa.height = (int)MeasureUtil.getHeightSize(108);
		version_textPa.leftMargin = (int)MeasureUtil.getWidthSize(56);
		version_text.setLayoutParams(version_textPa);
		version_text.setTextColor(Color.WHITE);
		
		
		version_set_text = (LoadTextView)findViewById(R.id.version_set_text);
		RelativeLayout.LayoutParams version_set_textPa = (RelativeLayout.LayoutParams) version_set_text.getLayoutParams();
		version_set_textPa.width = (int)MeasureUtil.getWidthSize(222);
		version_set_textPa.height = (int)MeasureUtil.getHeightSize(108);
		// The version value text gets a 100-unit right margin; no arrow image for this row is
		// sized here.
		version_set_textPa.rightMargin = (int)MeasureUtil.getWidthSize(100);
		version_set_text.setLayoutParams(version_set_textPa);
		version_set_text.setTextColor(Color.WHITE);
		
		setting_right = (LoadRelativeLayout)findViewById(R.id.setting_right);
		RelativeLayout.LayoutParams setting_rightPa = (RelativeLayout.LayoutParams)setting_right.getLayoutParams();
		setting_rightPa.width = (int)MeasureUtil.getWidthSize(330);
		setting_rightPa.height = (int)MeasureUtil.getHeightSize(410);
		setting_rightPa.leftMargin = (int)MeasureUtil.getWidthSize(70);
		setting_right.setLayoutParams(setting_rightPa);
		
		dialog_setting_weixin = (ImageView)findViewById(R.id.dialog_setting_weixin);
		RelativeLayout.LayoutParams dialog_setting_weixinPa = (RelativeLayout.LayoutParams) dialog_setting_weixin.getLayoutParams();
		dialog_setting_weixinPa.width = (int)MeasureUtil.getWidthSize(310);
		dialog_setting_weixinPa.height = (int)MeasureUtil.getHeightSize(310);
		dialog_setting_weixin.setLayoutParams(dialog_setting_weixinPa);
		
		qq = (LoadTextView)findViewById(R.id.qq);
		RelativeLayout.LayoutParams qqPa = (RelativeLayout.LayoutParams) qq.getLayoutParams();
		qqPa.width = (int)MeasureUtil.getWidthSize(310);
		qqPa.topMargin = (int)MeasureUtil.getHeightSize(70);
		qq.setLayoutParams(qqPa);
		MeasureUtil.setTextSize(qq, 19);
		
		
		// This is the focus highlight moved by onFocusChange; its size is set there, not here.
		setting_item_hover = (FocusImageView)findViewById(R.id.setting_item_hover);

	}
	/**
	 * Registers this dialog as focus and click listener for all five rows and writes each row's
	 * saved option label into its value text.
	 */
	public void fillViews(){
		
		kajiRelative.setOnFocusChangeListener(this);
		startpage_setting_type_re.setOnFocusChangeListener(this);
		version_setting_type_re.setOnFocusChangeListener(this);
		update_setting_type_re.setOnFocusChangeListener(this);
		install_setting_type_re.setOnFocusChangeListener(this);
		
		startpage_setting_type_re.setOnClickListener(this);
		kajiRelative.setOnClickListener(this);
		update_setting_type_re.setOnClickListener(this);
		install_setting_type_re.setOnClickListener(this);
		version_setting_type_re.setOnClickListener(this);
		
		// Reset to the first row; onFocusChange updates it once a row takes focus.
		currentPos = 0;
		textList.clear();
		textList.add(kaiji_set_text);
		textList.add(startpage_set_text);
		textList.add(update_set_text);
		textList.add(install_set_text);
		if(settinginfo != null && settinginfo.size()>0){
		// The loop stops one short of the list's end, so with five entries it fills rows 0 to 3
		// and leaves the version row to the text set below; textList holds four views.
		for(int i=0;i<settinginfo.size()-1;i++){
			SettingInfo info = settinginfo.get(i);
			// currentSelect indexes itemlist directly, so it must lie in 0..itemlist.size()-1.
			textList.get(i).setText(settinginfo.get(i).itemlist.get(info.currentSelect));
			textList.get(i).setTextColor(Color.WHITE);
		 }
		}
		
		String version = Tools.getVersion(getContext());
		// The version row shows the app version from Tools.getVersion instead of a stored option.
		version_set_text.setText("当前版本"+version+"版");
		
		// Selection 0 on the kaiji row shows the update row greyed, matching what closeDialog and
		// dispatchKeyEvent do when that value changes.
		if(settinginfo.get(0).currentSelect == 0){
	    	update_set_text.setTextColor(Color.GRAY);
	    	update_text.setTextColor(Color.GRAY);
		}
	      
	}
	
	/**
	 * Opens the option chooser for the clicked row. It sets currentPos, builds list as the title
	 * plus option labels, and shows a fresh MyAlertDialog_startpage preselected with the row's
	 * currentSelect. The version row starts an update check instead.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Resources res = mContext.getResources();
		 // setting_name gives the titles by row index, on_off the two labels for the kaiji, update
		 // and install rows, and defaultpage the startpage choices.
		 String[] name = res.getStringArray(R.array.setting_name);
		 String[] onOff = res.getStringArray(R.array.on_off);
		 String[] defaultpage = res.getStringArray(R.array.defaultpage);
		switch (id) {
		case R.id.kaiji_setting_type_re:
			// Set here as well as in onFocusChange, so closeDialog writes to this row when the
			// chooser returns.
			currentPos = 0;
			list.clear();
			list.add(name[0]);
			list.add(onOff[0]);
			list.add(onOff[1]);
			if(startpage_set==null){	
			     startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
		    	}else{
		    		startpage_set = null;
		    		// A new chooser is built on each click because the option list and preselected
		    		// index differ per row; the previous instance is only dropped, not dismissed
		    		// here.
		    		startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
			   }
		    	if(startpage_set!=null){
					startpage_set.show();
					// Window attributes are changed after show(), so the scaled 496 by 571 size
					// applies to the shown window.
					WindowManager.LayoutParams lp1 =  startpage_set.getWindow().getAttributes();
					lp1.width = (int)MeasureUtil.getWidthSize(496);
					lp1.height = (int)MeasureUtil.getHeightSize(571);
					startpage_set.getWindow().setAttributes(lp1);
		    	}	
			break;
		case R.id.startpage_setting_type_re:
			currentPos = 1;
			list.clear();
			// Without live content the chooser offers two options and skips defaultpage[1]; with
			// it, all three.
			if(hasLive){
				list.add(name[1]);
				list.add(defaultpage[0]);
				list.add(defaultpage[1]);
				list.add(defaultpage[2]);
			}else{
				list.add(name[1]);
				list.add(defaultpage[0]);
				list.add(defaultpage[2]);
			}
	    	if(startpage_set==null){	
			     startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
		    	}else{
		    		startpage_set = null;
		    		startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
			   }
		    	if(startpage_set!=null){
					startpage_set.show();
					WindowManager.LayoutParams lp1 =  startpage_set.getWindow().getAttributes();
					lp1.width = (int)MeasureUtil.getWidthSize(496);
					lp1.height = (int)MeasureUtil.getHeightSize(571);
					startpage_set.getWindow().setAttributes(lp1);
		    	}	
			break;
		case R.id.update_setting_type_re:
			currentPos = 2;
			// When the kaiji row is at selection 0 the update row can't be opened. Returning here
			// also skips the listener registration below.
			if (isOpenUpdate) {
			list.clear();
			list.add(name[2]);
			list.add(onOff[0]);
			list.add(onOff[1]);
			if(startpage_set==null){	
			     startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
		    	}else{
		    		startpage_set = null;
		    		startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
			   }
		    	if(startpage_set!=null){
					startpage_set.show();
					WindowManager.LayoutParams lp1 =  startpage_set.getWindow().getAttributes();
					lp1.width = (int)MeasureUtil.getWidthSize(496);
					lp1.height = (int)MeasureUtil.getHeightSize(571);
					startpage_set.getWindow().setAttributes(lp1);
		    	}
		   }else{
			   return;
		   }
			break;
		case R.id.install_setting_type_re:
			currentPos = 3;
			list.clear();
			list.add(name[3]);
			list.add(onOff[0]);
			list.add(onOff[1]);
	    	if(startpage_set==null){	
			     startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
		    	}else{
		    		startpage_set = null;
		    		startpage_set  = new MyAlertDialog_startpage(getContext(), R.style.dialog, list,settinginfo.get(currentPos).currentSelect);
			   }
		    	if(startpage_set!=null){
					startpage_set.show();
					WindowManager.LayoutParams lp1 =  startpage_set.getWindow().getAttributes();
					lp1.width = (int)MeasureUtil.getWidthSize(496);
					lp1.height = (int)MeasureUtil.getHeightSize(571);
					startpage_set.getWindow().setAttributes(lp1);
		    	}	
			break;
		case R.id.version_setting_type_re:
			// false is passed as autoFlag to UpdateManager.setContext; each click starts another
			// thread.
			UpdateThread updateThread = new UpdateThread(false);
			updateThread.start();
			break;
		default:
			break;
		}
		// Registers after show(); the chooser reports the picked index to closeDialog. For the
		// version row this re-registers any chooser left from an earlier click.
		if(startpage_set!=null){
			startpage_set.setcloseListener(MyAlertDialog_Setting.this);
		}
	}


	/**
	 * Moves the shared highlight image onto the focused row and records that row in currentPos;
	 * losing focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		
		if(hasFocus && v != null ){
			boolean success = Utils.setViewVisiable(setting_item_hover,View.VISIBLE);
			ViewGroup.LayoutParams params = setting_item_hover.getLayoutParams();
			int beforeWidth = params.width;
			int beforeHeight = params.height;
			// x is a fixed scaled 90, so only the vertical position follows the row, taken from
			// the row's getY().
			float x = MeasureUtil.getWidthSize(90);
			float y = v.getY();
			params.width = (int)MeasureUtil.getWidthSize(818);
			params.height = (int)MeasureUtil.getHeightSize(108);
			setting_item_hover.setImageResource(R.drawable.setting_select_item);
			setting_item_hover.setLayoutParams(params);
			
			// If setViewVisiable succeeds, the highlight is placed directly. Otherwise it is put
			// at 0,0 and Utils.focusMove moves it from the stored previous position and size to
			// the new ones, with 150 as its last argument.
			if(success){
				setting_item_hover.setX(x);
				setting_item_hover.setY(y);
			}else{
				setting_item_hover.setX(0);
				setting_item_hover.setY(0);
				Utils.focusMove(setting_item_hover.getBeforeX(), setting_item_hover.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width, params.height, setting_item_hover, 0, 150);
			}	
			// Stored so the next focus change can start its move from this row.
			setting_item_hover.setBeforeX(x);
			setting_item_hover.setBeforeY(y);
			setting_item_hover.setBeforeView(v);
			// Focusing the version row leaves currentPos at the last of rows 0 to 3 that had focus
			// or was clicked.
			if(v == kajiRelative){
				currentPos = 0;
			}else if(v == startpage_setting_type_re){
				currentPos = 1;
			} else if(v == update_setting_type_re){
				currentPos = 2;
			} else if(v == install_setting_type_re){
				currentPos = 3;
			} 
		}	
	}
	
	/**
	 * Handles every key event. Back closes this dialog and UpdateManager's windows, and home
	 * closes UpdateManager's windows. D-pad left or right steps the current row's selection, which
	 * is then shown and saved.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Read before any branch, so settinginfo must have an entry at currentPos even for the
		// back key.
		int currentselect = settinginfo.get(currentPos).currentSelect;		
		// Back is acted on at key release. While isClosed is false it only shows the not_close
		// toast and the event is consumed.
		if ((event.getAction() == KeyEvent.ACTION_UP )
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK && (!isClosed)){
			Toast.makeText(getContext(),mContext.getResources().getString(R.string.not_close), Toast.LENGTH_LONG).show();
			return true;
		}else if((event.getAction() == KeyEvent.ACTION_UP )
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
	     	MyAlertDialog_Setting.this.dismiss();
			UpdateManager manager = UpdateManager.getInstance();
			manager.dismissWindows();
			return true;
		}else if((event.getAction() == KeyEvent.ACTION_UP)&& event.getKeyCode() == KeyEvent.KEYCODE_HOME ) {
			Log.i("hs", " ----home settings.");
			UpdateManager manager = UpdateManager.getInstance();
			manager.dismissWindows();
		}
		// While update checking is off, the update row's selection can't be changed by keys.
		if(currentPos == 2 && !isOpenUpdate){	
			return super.dispatchKeyEvent(event);
		}else{
			//左右键
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
				// Selection is clamped: left stops at 0 and right at itemlist.size()-1. For
				// example, with two labels and selection 1, right leaves it at 1.
				if(currentselect > 0){
					currentselect--;
				}
				
			}else if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
				if(currentselect < settinginfo.get(currentPos).itemlist.size()-1){
					currentselect++;
				}
			}	
			
			// The kaiji row drives isOpenUpdate and the update row's colour: selection 0 turns it
			// off and greys both texts, and any other value turns it on.
			if(currentPos == 0){
				if(currentselect == 0 ){
				    isOpenUpdate = false;
				    update_text.setTextColor(Color.GRAY);
			    	update_set_text.setTextColor(Color.GRAY);
			    	
			    	}else {
					 isOpenUpdate = true;
					 update_text.setTextColor(Color.WHITE);
					 update_set_text.setTextColor(Color.WHITE);
			}
			}
			
		// Runs for every key event that reaches here, not only left and right, so the current
		// value is rewritten and saved through Tools.writeSp even when it didn't change.
		settinginfo.get(currentPos).currentSelect = currentselect;
		
		if(currentselect < settinginfo.get(currentPos).itemlist.size()){
			textList.get(currentPos).setText(settinginfo.get(currentPos).itemlist.get(currentselect));
			Tools.writeSp(settinginfo.get(currentPos).currentName, currentselect,mContext);
		}
		
		return super.dispatchKeyEvent(event);
		
		}
	}
	
	/**
	 * Runs the update check off the UI thread with its own Looper, so code it calls can post to
	 * this thread. Looper.loop() then blocks and keeps the thread alive after checkUpdate returns.
	 */
	private class UpdateThread extends Thread{

		/**
		 * Passed unchanged to UpdateManager.setContext; the version row passes false.
		 */
		private boolean autoFlag;
		public UpdateThread(boolean falg){
			autoFlag = falg;
		}
		
		@Override
		public void run() {
			Looper.prepare();
			// The thread was built without a Runnable, so super.run() does nothing.
			super.run();
			File shotcutFile = new File(mContext.getFilesDir(), "/shotcut.apk");
			// The asset is copied only when the file is missing, so an existing shotcut.apk in the
			// files directory is reused as is.
			if(!shotcutFile.exists()){
				copyApkFromAssets(mContext, "shotcut.apk", mContext.getFilesDir()+"/shotcut.apk");
				// Tools.chmodPath is applied right after the copy, and not to a file that already
				// existed.
				Tools.chmodPath(mContext.getFilesDir()+"/shotcut.apk");
			}
			UpdateManager manager = UpdateManager.getInstance();
			manager.setContext(mContext,autoFlag);
			manager.checkUpdate();
			Looper.loop();
		}
	}

	/**
	 * Called by the chooser with the picked index. Stores it in the entry at currentPos, saves it
	 * with Tools.writeSp, and updates that row's value text (and, for the kaiji row, the update
	 * row's colour). Then closes the chooser and UpdateManager's windows.
	 */
	@Override
	public void closeDialog(Dialog dialog, int pos) {
		// Relies on currentPos still naming the row whose click opened the chooser; pos must index
		// itemlist.
		settinginfo.get(currentPos).currentSelect = pos;
		Tools.writeSp(settinginfo.get(currentPos).currentName, pos,mContext);
		// With an empty itemlist the index is still stored and saved, but no text changes and the
		// chooser isn't dismissed here.
		if(settinginfo.get(currentPos).itemlist.size()>0){
			// Unlike dispatchKeyEvent, this path recolours the update row but leaves isOpenUpdate
			// unchanged.
			if(currentPos == 0){
				kaiji_set_text.setText(settinginfo.get(currentPos).itemlist.get(pos));
				if(pos == 0){
					update_set_text.setTextColor(Color.GRAY);
					update_text.setTextColor(Color.GRAY);
				}else{
					update_set_text.setTextColor(Color.WHITE);
					update_text.setTextColor(Color.WHITE);
				}
			}else if(currentPos == 1){
				startpage_set_text.setText(settinginfo.get(currentPos).itemlist.get(pos));
			}else if(currentPos == 2){
				update_set_text.setText(settinginfo.get(currentPos).itemlist.get(pos));
			}else if(currentPos == 3){
				install_set_text.setText(settinginfo.get(currentPos).itemlist.get(pos));
			}	
			dialog.dismiss();
			UpdateManager manager = UpdateManager.getInstance();
			manager.dismissWindows();
		}
		
	}
	

	/**
	 * Copies an asset to path in 1024-byte chunks. Returns true only if the whole copy and both
	 * closes finish without an IOException; on failure it prints the stack trace and returns
	 * false.
	 */
	public boolean copyApkFromAssets(Context context, String fileName, String path){
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			// createNewFile does nothing if the file exists; FileOutputStream then truncates it,
			// so any old content is replaced.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at end of stream, which ends the loop.
			while((i = is.read(temp)) > 0){
				fos.write(temp,0,i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return copyIsFinish;
	}
	

}
