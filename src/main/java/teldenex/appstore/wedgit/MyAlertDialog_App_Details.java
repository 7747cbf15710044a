/*
 * Shows a dialog with an app's description and its update notes in a scrollable area that has its
 * own scrollbar. The three-argument constructor stores both texts and applies the details_dialog
 * theme. onCreate inflates the layout, resizes the scroll view, title bars, text blocks and
 * scrollbar track through MeasureUtil, fills in the two texts, and last links the scrollbar to the
 * scroll view.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.LoadTextView;

public class MyAlertDialog_App_Details extends Dialog {
	private Context context;
	private DetailsScrollView detailsScrollView;
	private LoadTextView details_text, update_text, details_titlebar,
			update_titlebar;
	private String app_details, udpate_details;
	private LinearLayout linearScrollbar;
	private DetailsScollBar detailsScrollbar;

	public MyAlertDialog_App_Details(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public MyAlertDialog_App_Details(Context context) {
		super(context);
	}

	/**
	 * Chains to the theme constructor with R.style.details_dialog. It is the only constructor that
	 * sets app_details and udpate_details, which onCreate writes into the text views.
	 */
	public MyAlertDialog_App_Details(Context context, String app_details,
			String update_details) {
		this(context, R.style.details_dialog);
		this.context = context;
		this.app_details = app_details;
		this.udpate_details = update_details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_app_details);
		// The layout must supply these ids with the exact view classes cast here
		// (DetailsScrollView, LoadTextView, LinearLayout, DetailsScollBar). Otherwise the cast of
		// findViewById's result fails when the dialog is created.
		detailsScrollView = (DetailsScrollView) findViewById(R.id.dialog_app_details_scrollview);
		RelativeLayout.LayoutParams detailsScrollPa = (RelativeLayout.LayoutParams) detailsScrollView
				.getLayoutParams();
		detailsScrollPa.width = (int) MeasureUtil.getWidthSize(954.0f);
		detailsScrollPa.height = (int) MeasureUtil.getHeightSize(742.0f);
		detailsScrollPa.topMargin = (int) MeasureUtil.getHeightSize(62.0f);
		detailsScrollPa.leftMargin = (int) MeasureUtil.getHeightSize(66.0f);
		detailsScrollPa.rightMargin = (int) MeasureUtil.getHeightSize(16.0f);
		detailsScrollPa.bottomMargin = (int) MeasureUtil.getHeightSize(42.0f);
		detailsScrollView.setLayoutParams(detailsScrollPa);
		details_titlebar = (LoadTextView) findViewById(R.id.details_titlebar_text);
		LinearLayout.LayoutParams details_titlebarPa = (LinearLayout.LayoutParams) details_titlebar
				.getLayoutParams();
		details_titlebarPa.bottomMargin = (int) MeasureUtil.getHeightSize(38.0f);
		details_titlebar.setLayoutParams(details_titlebarPa);
		details_text = (LoadTextView) findViewById(R.id.app_details);
		LinearLayout.LayoutParams details_textPa = (LinearLayout.LayoutParams) details_text
				.getLayoutParams();
		details_textPa.bottomMargin = (int) MeasureUtil.getHeightSize(46.0f);
		details_text.setLayoutParams(details_textPa);
		// The texts are copied into the views once, at creation. Later changes to the fields are
		// not shown.
		details_text.setText(app_details);
		update_titlebar = (LoadTextView) findViewById(R.id.update_titlebar_text);
		LinearLayout.LayoutParams update_titlebarPa = (LinearLayout.LayoutParams) update_titlebar
				.getLayoutParams();
		update_titlebarPa.topMargin = (int) MeasureUtil.getHeightSize(46.0f);
		update_titlebarPa.bottomMargin = (int) MeasureUtil.getHeightSize(38.0f);
		update_titlebar.setLayoutParams(update_titlebarPa);
		update_text = (LoadTextView) findViewById(R.id.update_details);
		update_text.setText(udpate_details);
		// Track that holds the scrollbar, 17 by 403 units, with one inset for all four sides
		// computed from the height scale.
		linearScrollbar = (LinearLayout) findViewById(R.id.scrollbar_linear);
		LinearLayout.LayoutParams scrollbarPa = (LinearLayout.LayoutParams) linearScrollbar
				.getLayoutParams();
		scrollbarPa.width = (int) MeasureUtil.getWidthSize(17.0f);
		scrollbarPa.height = (int) MeasureUtil.getHeightSize(403.0f);
		linearScrollbar.setLayoutParams(scrollbarPa);
		int padding = (int) MeasureUtil.getHeightSize(4.0f);
		linearScrollbar.setPadding(padding, padding, padding, padding);
		detailsScrollbar = (DetailsScollBar) findViewById(R.id.dialog_app_details_scrollbar);
		// Done last, so the scroll view gets the bar only after both views have been found and the
		// track has been sized.
		detailsScrollView.setScrollBar(detailsScrollbar);
	}
}
