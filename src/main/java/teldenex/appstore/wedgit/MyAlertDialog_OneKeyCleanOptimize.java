/*
 * A dialog that reports the results of a clean-up as three sentences, for memory, cache and
 * install packages. setData stores the three sizes, and onCreate inflates the layout, scales
 * margins and text and makes the completion view dismiss the dialog. onStart formats each size
 * with AppHelper.formatSizeShort and colours it green within its sentence. setData must be called
 * before the dialog starts, or the fields keep their default of zero.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import unnamed.ScreenUtil;
import unnamed.AppHelper;

public class MyAlertDialog_OneKeyCleanOptimize extends Dialog {
	private TextView memoryText;
	private TextView cacheText;
	private TextView apkText;
	private TextView compeletText;
	private Context mContext;
	
	private long memorySize;
	private long cacheSize;
	private long apkSize;
	

	public MyAlertDialog_OneKeyCleanOptimize(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public MyAlertDialog_OneKeyCleanOptimize(Context context) {
		this(context, R.style.dialog);
		mContext = context;
	}
	
	/**
	 * The sizes are only read in onStart, so later calls show only after the dialog starts again.
	 */
	public void setData(long memoey,long cache,long apk){
		this.memorySize = memoey;
		this.cacheSize = cache;
		this.apkSize = apk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_onekey_optimize);
		((RelativeLayout)findViewById(R.id.dialog_onekey_bg)).setBackgroundResource(R.drawable.dialog_onekey_bg);
		
		memoryText = (TextView)findViewById(R.id.aidlog_onekey_meomory);
		cacheText = (TextView)findViewById(R.id.aidlog_onekey_cache);
		apkText = (TextView)findViewById(R.id.aidlog_onekey_apk);
		compeletText = (TextView)findViewById(R.id.aidlog_onekey_compelete);
		
		RelativeLayout.LayoutParams memoryTextPa = (RelativeLayout.LayoutParams) memoryText.getLayoutParams();
		// Margins and text sizes are given in design units and scaled with ScreenUtil.
		memoryTextPa.topMargin = (int)ScreenUtil.scaleHeight(7f + 105f);
		memoryTextPa.leftMargin = (int)ScreenUtil.scaleWidth(370f);
		memoryTextPa.bottomMargin = (int)ScreenUtil.scaleHeight(15f);
		memoryText.setLayoutParams(memoryTextPa);
		
		RelativeLayout.LayoutParams apkTextPa = (RelativeLayout.LayoutParams) apkText.getLayoutParams();
		apkTextPa.topMargin = (int)ScreenUtil.scaleHeight(15f);
		apkText.setLayoutParams(apkTextPa);
		
		RelativeLayout.LayoutParams compeletTextPa = (RelativeLayout.LayoutParams) compeletText.getLayoutParams();
		compeletTextPa.width = (int)ScreenUtil.scaleHeight(197f);
		compeletTextPa.rightMargin = (int)ScreenUtil.scaleWidth(60f);
		compeletTextPa.height = (int)ScreenUtil.scaleHeight(191f);
		compeletText.setLayoutParams(compeletTextPa);
		
		// Tapping the completion view is how this dialog closes itself.
		compeletText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		ScreenUtil.setTextSizeScaled(memoryText, 25);
		ScreenUtil.setTextSizeScaled(cacheText, 25);
		ScreenUtil.setTextSizeScaled(apkText, 25);
		ScreenUtil.setTextSizeScaled(compeletText, 28);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The sentence is a two-character word, a space, the size, a space and a two-character
		// word. Span start 2 and end length-2 colour the size and both spaces green.
		SpannableString ss = new SpannableString("释放 "+ AppHelper.formatSizeShort(memorySize) +" 内存");
		ss.setSpan(new ForegroundColorSpan(Color.GREEN), 2, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		memoryText.setText(ss);
		
		ss = new SpannableString("清理 "+AppHelper.formatSizeShort(cacheSize)+" 缓存");
		ss.setSpan(new ForegroundColorSpan(Color.GREEN), 2, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cacheText.setText(ss);
		
		ss = new SpannableString("清除 "+AppHelper.formatSizeShort(apkSize)+" 安装包");
		// The suffix word here has three characters, so the span ends at length-3.
		ss.setSpan(new ForegroundColorSpan(Color.GREEN), 2, ss.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		apkText.setText(ss);
	}

}
