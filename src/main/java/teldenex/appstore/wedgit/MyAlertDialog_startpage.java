/*
 * Shows a settings dialog with a title and two or three choices, one of which is marked selected,
 * for a key-driven screen. The constructor copies the strings: entry 0 is the title and entries 1
 * to 3 label the options, with the third row hidden when there are fewer than four. After layout,
 * iniMove focuses the initial row. Each focus change then slides a shared highlight frame
 * (setting_item_hover) to the focused row and stores its position for the next move. A click
 * records the row index in currentPos and reports the dialog and that index through closeListener.
 * The dialog does not close itself on a click.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.DialogCloseInterface;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.util.Utils;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.LoadRelativeLayout;
import teldenex.appstore.view.LoadTextView;

public class MyAlertDialog_startpage extends Dialog implements View.OnFocusChangeListener, View.OnClickListener {

	private LoadTextView title;
	private List<String> dataList = new ArrayList<String>();
	private LoadRelativeLayout set_01;
	private LoadRelativeLayout set_02;
	private LoadRelativeLayout set_03;
	private LoadTextView text_01;
	private LoadTextView text_02;
	private LoadTextView text_03;
	private ImageView img_01;
	private ImageView img_02;
	private ImageView img_03;
	private FocusImageView setting_item_hover;
	/**
	 * Created when the dialog is constructed, so posted work runs on that thread's Looper.
	 */
	public Handler handler = new Handler();
	private Context mContext;
	/**
	 * Index of the selected row, 0 to 2. It is seeded from iniSelect and overwritten by onClick.
	 */
	public int currentPos = 0;
	/**
	 * layList and imgList are filled in fillViews in row order, so index n in each belongs to
	 * option n and matches currentPos.
	 */
	public List<LoadRelativeLayout> layList = new ArrayList<LoadRelativeLayout>();
	public List<ImageView> imgList = new ArrayList<ImageView>();
	private DialogCloseInterface closeListener = null;

	/**
	 * mlist needs at least three entries, because iniViews reads indexes 0, 1 and 2 unguarded. A
	 * null mlist leaves dataList empty, and get(0) then throws. iniSelect must be 0 to 2, or
	 * iniMove's list lookup throws.
	 */
	public MyAlertDialog_startpage(Context context, int theme, List<String> mlist, int iniSelect) {
		super(context, theme);
		this.mContext = context;
		this.currentPos = iniSelect;
		if (mlist != null) {
			dataList.clear();
			dataList.addAll(mlist);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_startpage);
		iniViews();
		// fillViews relies on the fields assigned by iniViews, so the two calls cannot swap order.
		fillViews();
	}

	/**
	 * 初始化控件显示
	 */
	public void iniViews() {
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.setting_child_bg);
		/**
		 * 背景图片的设置
		 */
		bg.setBackgroundResource(R.drawable.set_child);
		title = (LoadTextView) findViewById(R.id.startpage_title);
		// The first list entry is the title, not an option; option labels start at index 1.
		title.setText(dataList.get(0));
		/**
		 * title控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams titlePa = (RelativeLayout.LayoutParams) title.getLayoutParams();
		titlePa.topMargin = (int) MeasureUtil.getHeightSize(82);
		title.setLayoutParams(titlePa);

		set_01 = (LoadRelativeLayout) findViewById(R.id.set_01);
		/**
		 * 选项一的控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams set_01Pa = (RelativeLayout.LayoutParams) set_01.getLayoutParams();
		set_01Pa.width = (int) MeasureUtil.getWidthSize(382);
		set_01Pa.height = (int) MeasureUtil.getHeightSize(88);
		set_01Pa.topMargin = (int) MeasureUtil.getHeightSize(60);
		set_01Pa.leftMargin = (int) MeasureUtil.getWidthSize(56);
		set_01.setLayoutParams(set_01Pa);

		img_01 = (ImageView) findViewById(R.id.img_01);
		img_01.setBackgroundResource(R.drawable.startpage_unselect);
		/**
		 * 选中图一的控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams img_01Pa = (RelativeLayout.LayoutParams) img_01.getLayoutParams();
		img_01Pa.width = (int) MeasureUtil.getWidthSize(44);
		img_01Pa.height = (int) MeasureUtil.getHeightSize(44);
		img_01Pa.leftMargin = (int) MeasureUtil.getWidthSize(30);
		img_01Pa.rightMargin = (int) MeasureUtil.getWidthSize(30);
		img_01.setLayoutParams(img_01Pa);

		text_01 = (LoadTextView) findViewById(R.id.text_01);
		text_01.setText(dataList.get(1));
		set_02 = (LoadRelativeLayout) findViewById(R.id.set_02);
		/**
		 * 选项2的控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams set_02Pa = (RelativeLayout.LayoutParams) set_02.getLayoutParams();
		set_02Pa.width = (int) MeasureUtil.getWidthSize(382);
		set_02Pa.height = (int) MeasureUtil.getHeightSize(88);
		set_02Pa.topMargin = (int) MeasureUtil.getHeightSize(4);
		set_02Pa.leftMargin = (int) MeasureUtil.getWidthSize(56);
		set_02.setLayoutParams(set_02Pa);

		img_02 = (ImageView) findViewById(R.id.img_02);
		img_02.setBackgroundResource(R.drawable.startpage_unselect);
		/**
		 * 选中图二的控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams img_02Pa = (RelativeLayout.LayoutParams) img_02.getLayoutParams();
		img_02Pa.width = (int) MeasureUtil.getWidthSize(44);
		img_02Pa.height = (int) MeasureUtil.getHeightSize(44);
		img_02Pa.leftMargin = (int) MeasureUtil.getWidthSize(30);
		img_02Pa.rightMargin = (int) MeasureUtil.getWidthSize(30);
		img_02.setLayoutParams(img_02Pa);

		text_02 = (LoadTextView) findViewById(R.id.text_02);
		text_02.setText(dataList.get(2));
		
		set_03 = (LoadRelativeLayout) findViewById(R.id.set_03);
		/**
		 * 选项3的控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams set_03Pa = (RelativeLayout.LayoutParams) set_03.getLayoutParams();
		set_03Pa.width = (int) MeasureUtil.getWidthSize(382);
		set_03Pa.height = (int) MeasureUtil.getHeightSize(88);
		set_03Pa.topMargin = (int) MeasureUtil.getHeightSize(4);
		set_03Pa.leftMargin = (int) MeasureUtil.getWidthSize(56);
		set_03.setLayoutParams(set_03Pa);

		img_03 = (ImageView) findViewById(R.id.img_03);
		img_03.setBackgroundResource(R.drawable.startpage_unselect);
		/**
		 * 选中图三的控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams img_03Pa = (RelativeLayout.LayoutParams) img_03.getLayoutParams();
		img_03Pa.width = (int) MeasureUtil.getWidthSize(44);
		img_03Pa.height = (int) MeasureUtil.getHeightSize(44);
		img_03Pa.leftMargin = (int) MeasureUtil.getWidthSize(30);
		img_03Pa.rightMargin = (int) MeasureUtil.getWidthSize(30);
		img_03.setLayoutParams(img_03Pa);

		text_03 = (LoadTextView) findViewById(R.id.text_03);
		// A fourth entry is optional; with three entries the label stays unset and the row is
		// hidden just below.
		if(dataList.size()>3)
		text_03.setText(dataList.get(3));
		
		if (dataList != null && dataList.size() < 4) {
			set_03.setVisibility(View.GONE);
		} else if (dataList != null) {
			set_03.setVisibility(View.VISIBLE);
		}
		setting_item_hover = (FocusImageView) findViewById(R.id.setting_item_hover);
		/**
		 * 焦点框的控件大小位置的设置 按设计图的尺寸
		 */
		RelativeLayout.LayoutParams setting_item_hoverPa = (RelativeLayout.LayoutParams) setting_item_hover.getLayoutParams();
		setting_item_hoverPa.width = (int) MeasureUtil.getWidthSize(382);
		setting_item_hoverPa.height = (int) MeasureUtil.getHeightSize(88);
		// Starts on the first row's box (382 by 88 at left 56, top 60), so an unmoved frame covers
		// option one.
		setting_item_hoverPa.topMargin = (int) MeasureUtil.getHeightSize(60);
		setting_item_hoverPa.leftMargin = (int) MeasureUtil.getWidthSize(56);
		setting_item_hover.setLayoutParams(setting_item_hoverPa);
	}

	/**
	 * 填充数据
	 */
	public void fillViews() {
		layList.add(set_01);
		layList.add(set_02);
		layList.add(set_03);
		imgList.add(img_01);
		imgList.add(img_02);
		imgList.add(img_03);
		set_01.setOnFocusChangeListener(this);
		set_02.setOnFocusChangeListener(this);
		set_03.setOnFocusChangeListener(this);
		set_01.setOnClickListener(this);
		set_02.setOnClickListener(this);
		set_03.setOnClickListener(this);
		// Called only after the rows are in layList and the listeners are attached, so the focus
		// request below triggers onFocusChange.
		iniMove(currentPos);
	}

	/**
	 * 初始化动画
	 * 
	 * @param pos
	 */
	public void iniMove(final int pos) {
		// The zero delay still defers the block until onCreate has returned and the current
		// message is handled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TranslateAnimation tran = null;
				float to_x = setting_item_hover.getBeforeX();
				float to_y = 0.0f;
				// The offset follows currentPos rather than pos; both hold the same value when
				// called from fillViews. For example, currentPos 2 gives beforeY plus twice
				// getWidthSize(92).
				switch (currentPos) {
				case 0:
					to_y = setting_item_hover.getBeforeY();
					break;
				case 1:
					to_y = setting_item_hover.getBeforeY() + MeasureUtil.getWidthSize(92);
					break;
				case 2:
					to_y = setting_item_hover.getBeforeY() + 2 * MeasureUtil.getWidthSize(92);
					break;
				default:
					to_y = setting_item_hover.getBeforeY();
					break;
				}
				tran = new TranslateAnimation(0, to_x, 0, to_y);
				// Keeps the frame at the translated spot after the animation ends instead of
				// snapping back.
				tran.setFillAfter(true);
				setting_item_hover.startAnimation(tran);
				// Focusing the row here fires onFocusChange, which moves the frame and records its
				// before-position. The row's icon then switches to the selected image.
				layList.get(pos).setFocusable(true);
				layList.get(pos).setFocusableInTouchMode(true);
				layList.get(pos).requestFocus();
				imgList.get(pos).setBackgroundResource(R.drawable.startpage_select);
			}
		}, 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The event still goes to super afterwards, so the dialog's default key handling runs
			// as well.
			dismiss();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Only the three option rows carry this listener. Each case marks exactly one icon
		// selected and clears the other two.
		switch (v.getId()) {
		case R.id.set_01:
			currentPos = 0;
			img_01.setBackgroundResource(R.drawable.startpage_select);
			img_02.setBackgroundResource(R.drawable.startpage_unselect);
			img_03.setBackgroundResource(R.drawable.startpage_unselect);
			break;
		case R.id.set_02:
			currentPos = 1;
			img_01.setBackgroundResource(R.drawable.startpage_unselect);
			img_02.setBackgroundResource(R.drawable.startpage_select);
			img_03.setBackgroundResource(R.drawable.startpage_unselect);
			break;
		case R.id.set_03:
			currentPos = 2;
			img_01.setBackgroundResource(R.drawable.startpage_unselect);
			img_02.setBackgroundResource(R.drawable.startpage_unselect);
			img_03.setBackgroundResource(R.drawable.startpage_select);
			break;
		}
		// Runs on every click. The listener receives this dialog and the new index and decides
		// whether to close it.
		if (closeListener != null) {
			closeListener.closeDialog(MyAlertDialog_startpage.this, currentPos);
		}
	}

	@Override
	public void onFocusChange(final View v, boolean hasFocus) {

		if (hasFocus && v != null) {// 获取焦点的view可见
			// The returned flag selects between placing the frame directly and animating it from
			// its last recorded position.
			boolean isFirstMode = Utils.setViewVisiable(setting_item_hover, View.VISIBLE);
			ViewGroup.LayoutParams params = setting_item_hover.getLayoutParams();
			int beforeWidth = params.width;
			int beforeHeight = params.height;
			// The frame keeps its own left edge, so only the vertical position follows the focused
			// row.
			float x = setting_item_hover.getLeft();
			float y = v.getY();
			/**
			 * focus控件大小位置的设置 按设计图的尺寸
			 */
			params.width = (int) MeasureUtil.getWidthSize(382);
			params.height = (int) MeasureUtil.getHeightSize(88);
			setting_item_hover.setLayoutParams(params);

			// In this branch the frame is set on the first row's design offsets (56, 60) without
			// animation.
			if (isFirstMode) {
				x = MeasureUtil.getWidthSize(56);
				y = MeasureUtil.getHeightSize(60);
			} else {
				// X and Y are reset to 0 before Utils.focusMove, which receives the old and new
				// positions and sizes along with the values 0 and 150.
				setting_item_hover.setX(0);
				setting_item_hover.setY(0);
				Utils.focusMove(setting_item_hover.getBeforeX(), setting_item_hover.getBeforeY(), x, y, beforeWidth, beforeHeight, params.width,
						params.height, setting_item_hover, 0, 150);
			}
			// Recording the target here makes it the starting point for the next focus move and
			// for iniMove.
			setting_item_hover.setBeforeX(x);
			setting_item_hover.setBeforeY(y);
			setting_item_hover.setBeforeView(v);
		}
	}

	/**
	 * Only one listener is held; a later call replaces the earlier one, and null turns
	 * notification off.
	 */
	public void setcloseListener(DialogCloseInterface observer) {
		this.closeListener = observer;
	}

}
