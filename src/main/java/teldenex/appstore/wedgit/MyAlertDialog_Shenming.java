/*
 * A dialog that inflates shenming_dialog, sets its background, and sizes four title/detail pairs
 * of LoadTextView. onCreate calls iniViews to look up the views and then fillViews to set text
 * sizes of 25 for titles and 20 for details through MeasureUtil.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;

public class MyAlertDialog_Shenming extends Dialog{
	/**
	 * Four title/detail pairs, assigned only in iniViews.
	 */
	private LoadTextView text_title_usefull;
	private LoadTextView text_detail_usefull;
	private LoadTextView text_title_get;
	private LoadTextView text_detail_get;
	private LoadTextView text_title_use;
	private LoadTextView text_detail_use;
	private LoadTextView text_title_item;
	private LoadTextView text_detail_item;
	
	private Context mContext;
	
	public MyAlertDialog_Shenming(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenming_dialog);
		iniViews();
		fillViews();
	}
	
	/**
	 * Valid only after setContentView in onCreate; before that, findViewById finds nothing to
	 * assign.
	 */
	public void iniViews(){
		RelativeLayout shenming_bg=(RelativeLayout) findViewById(R.id.shenming_bg);
		shenming_bg.setBackgroundResource(R.drawable.shenming_bag);
		text_title_usefull=(LoadTextView) findViewById(R.id.text_title_usefull);
		text_detail_usefull=(LoadTextView) findViewById(R.id.text_detail_usefull);
		text_title_get=(LoadTextView) findViewById(R.id.text_title_get);
		text_detail_get=(LoadTextView) findViewById(R.id.text_detail_get);	
		text_title_use=(LoadTextView) findViewById(R.id.text_title_use);
		text_detail_use=(LoadTextView) findViewById(R.id.text_detail_use);
		text_title_item=(LoadTextView) findViewById(R.id.text_title_item);
		text_detail_item=(LoadTextView) findViewById(R.id.text_detail_item);
	}
	
	/**
	 * Depends on iniViews having run first, because it reads the fields that method sets.
	 */
	public void fillViews(){
		MeasureUtil.setTextSize(text_title_usefull, 25);
		MeasureUtil.setTextSize(text_detail_usefull, 20);
		MeasureUtil.setTextSize(text_title_get, 25);
		MeasureUtil.setTextSize(text_detail_get, 20);
		MeasureUtil.setTextSize(text_title_use, 25);
		MeasureUtil.setTextSize(text_detail_use, 20);
		MeasureUtil.setTextSize(text_title_item, 25);
		MeasureUtil.setTextSize(text_detail_item, 20);
	}
}
