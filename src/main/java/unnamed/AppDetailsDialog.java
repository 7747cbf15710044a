/*
 * A dialog that shows an app's description and its update notes in a scrolling view, with a
 * separate custom scroll bar beside it. The three-argument constructor stores both texts and
 * applies the R.style.dialog theme. onCreate inflates the layout and sets sizes and margins from
 * fixed design values scaled by ScreenUtil. It then puts the stored texts into their views and
 * connects the scroll bar to the scroll view. The texts are read only in onCreate.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.wedgit.DetailsScollBar;
import com.selmetra.appstore.wedgit.DetailsScrollView;

public class AppDetailsDialog extends Dialog{

	private DetailsScrollView scrollView;
	private DetailsScollBar scrollBar;
	private LoadTextView titleView;
	private LoadTextView appDetailsView;
	private LoadTextView updateTitleView;
	private LoadTextView updateDetailsView;
	private LinearLayout scrollbarContainer;
	
	private String appDetails;
	private String updateDetails;
	
	private Context context;

	public AppDetailsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	/**
	 * Delegates to the themed constructor. The two strings stay in fields until onCreate copies
	 * them into the text views.
	 */
	public AppDetailsDialog(Context context,String appDetails,String updateDetails) {
		this(context,R.style.dialog);
		this.context = context;
		this.appDetails = appDetails;
		this.updateDetails = updateDetails;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_app_details);
		
		scrollView = (DetailsScrollView)findViewById(R.id.dialog_app_details_scrollview);
		// The cast assumes the scroll view's parent in dialog_app_details is a RelativeLayout.
		// With any other parent it throws ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		lp.width = (int) ScreenUtil.scaleWidth(954);
		lp.height = (int) ScreenUtil.scaleHeight(742);
		lp.topMargin = (int) ScreenUtil.scaleHeight(62);
		// The left and right margins use scaleHeight rather than scaleWidth, so they follow the
		// vertical scale factor.
		lp.leftMargin = (int) ScreenUtil.scaleHeight(66);
		lp.rightMargin = (int) ScreenUtil.scaleHeight(16);
		lp.bottomMargin = (int) ScreenUtil.scaleHeight(42);
		scrollView.setLayoutParams(lp);
		
		titleView = (LoadTextView) findViewById(R.id.details_titlebar_text);
		// Title and text views are cast to LinearLayout params, so they are expected to sit inside
		// a LinearLayout.
		LinearLayout.LayoutParams lParams = (android.widget.LinearLayout.LayoutParams) titleView.getLayoutParams();
		lParams.bottomMargin = (int) ScreenUtil.scaleHeight(38);
		titleView.setLayoutParams(lParams);
		
		appDetailsView = (LoadTextView) findViewById(R.id.app_details);
		LinearLayout.LayoutParams detailsParams = (android.widget.LinearLayout.LayoutParams) appDetailsView.getLayoutParams();
		detailsParams.bottomMargin = (int) ScreenUtil.scaleHeight(46);
		appDetailsView.setLayoutParams(detailsParams);
		appDetailsView.setText(appDetails);
		
		updateTitleView = (LoadTextView) findViewById(R.id.update_titlebar_text);
		LinearLayout.LayoutParams updateTitleLp = (LinearLayout.LayoutParams) updateTitleView.getLayoutParams();
		updateTitleLp.topMargin = (int) ScreenUtil.scaleHeight(46);
		updateTitleLp.bottomMargin = (int) ScreenUtil.scaleHeight(38);
		updateTitleView.setLayoutParams(updateTitleLp);
		
		updateDetailsView = (LoadTextView) findViewById(R.id.update_details);
		updateDetailsView.setText(updateDetails);
		
		scrollbarContainer = (LinearLayout) findViewById(R.id.scrollbar_linear);
		android.widget.LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) scrollbarContainer.getLayoutParams();
		slp.width = (int) ScreenUtil.scaleWidth(17);
		slp.height = (int) ScreenUtil.scaleHeight(403);
		scrollbarContainer.setLayoutParams(slp);
		// One scaled value pads all four sides of the scroll bar container.
		int p = (int) ScreenUtil.scaleHeight(4);
		scrollbarContainer.setPadding(p, p, p, p);
		
		scrollBar = (DetailsScollBar) findViewById(R.id.dialog_app_details_scrollbar);
		// This passes the color resource id itself, not a resolved color value.
		scrollBar.setColor(R.color.details_text);
		// Connects the bar to the scroll view that was looked up at the top of this method.
		scrollView.setScrollBar(scrollBar);
	}
	
}
