/*
 * Presents a TV series' episodes as pages of 5×5 grids inside a PageWheelLinearLayout and lets a
 * D-pad user move a hover highlight across them. onCreate builds one VideoDetailsInfo per episode
 * and hands the list to the page adapter, passing this dialog in four listener slots. A worker
 * thread then waits for the first page and posts to mHandler to focus it. onKey moves the
 * selection across row and page edges, onFocusChange scrolls the wheel and picks the cell on a
 * newly focused page, and onItemSelected slides hoverImage; they share previousView, previousPage,
 * preivousGridView, currentGridView and rightDownFlag. A click starts DianboPlayerActivity with
 * the whole list and a flat index.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.util.ArrayList;

import teldenex.appstore.bean.VideoDetailsInfo;
import teldenex.appstore.bean.VideoInfo;
import teldenex.appstore.live.DianboPlayerActivity;

import static teldenex.appstore.util.MeasureUtil.getHeightSize;
import static teldenex.appstore.util.MeasureUtil.getWidthSize;
import static teldenex.appstore.util.MeasureUtil.setTextSize;

public class MyAlertDialog_Tvseries extends Dialog implements
		View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private TextView statusTextView;
	private ImageView hoverImage;
	private ArrayList<VideoDetailsInfo> videoNums;
	private PageWheelLinearLayout mPageWheelLinearLayout;
	/**
	 * Page index of the grid that last had focus; compared with the newly focused grid's tag to
	 * tell a downward page change from an upward one.
	 */
	private int previousPage = 0;
	private GridView currentGridView;
	private int currentPage;
	private GridView preivousGridView;
	/**
	 * Cell the hover image last moved to; its x/y plus the 100/213 offsets give the start point of
	 * the next hover animation, and null means no cell has been reached yet.
	 */
	private View previousView;
	/**
	 * Message code sent once the wheel has its first page child.
	 */
	private final int INITCOMPELETE = 1;
	private Handler mHandler;
	private VideoInfo videoInfo;

	public MyAlertDialog_Tvseries(Context context, int theme, VideoInfo path) {
		super(context, theme);
		this.mContext = context;
		this.videoInfo = path;
		// Created without a looper argument, so it handles messages on the thread that builds the
		// dialog; the worker thread in onCreate posts here so that focus is requested on that
		// thread.
		this.mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case INITCOMPELETE: {
					ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
							.getChildAt(0);
					if (vG != null) {
						vG.getChildAt(0).setFocusable(true);
						vG.getChildAt(0).requestFocus();
					}
					break;
				}

				default:
					break;
				}
			};
		};
	}

	public MyAlertDialog_Tvseries(Context context, VideoInfo path) {
		this(context, R.style.dialog, path);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvseries_dialog);
		RelativeLayout bg = (RelativeLayout) findViewById(R.id.tvseried_dilog_bg);
		bg.setBackgroundResource(R.drawable.detail_bg);

		hoverImage = (ImageView) findViewById(R.id.tvseried_dilog_hover);
		hoverImage.setImageResource(R.drawable.tvseries_item_hover);
		RelativeLayout.LayoutParams hoverImagePa = (LayoutParams) hoverImage
				.getLayoutParams();
		hoverImagePa.width = (int) getWidthSize(248);
		hoverImagePa.height = (int) getHeightSize(108);
		hoverImage.setLayoutParams(hoverImagePa);

		statusTextView = (TextView) findViewById(R.id.tvseried_dilog_ststus);
		RelativeLayout.LayoutParams numTextViewPa = (LayoutParams) statusTextView
				.getLayoutParams();
		numTextViewPa.leftMargin = (int) getWidthSize(100);
		numTextViewPa.topMargin = (int) getHeightSize(75);
		statusTextView.setLayoutParams(numTextViewPa);
		setTextSize(statusTextView, 25);

		View lineView = findViewById(R.id.tvseried_dilog_line);
		RelativeLayout.LayoutParams lineViewPa = (LayoutParams) lineView
				.getLayoutParams();
		lineViewPa.width = (int) getWidthSize(1250);
		lineViewPa.height = 1;
		lineViewPa.topMargin = (int) getHeightSize(36);
		lineView.setLayoutParams(lineViewPa);
		lineView.setBackgroundResource(R.drawable.line);
		videoNums = new ArrayList<VideoDetailsInfo>();
		// outputWay 0 lists episodes newest first: with totalSet 3 the titles are 3, 2, 1 and the
		// URLs end in /3, /2, /1. Any other value lists them in order with titles 1..totalSet but
		// URL suffixes 0..totalSet-1.
		if (videoInfo.outputWay == 0) {
			for (int i = videoInfo.totalSet; i > 0; i--) {
				VideoDetailsInfo info = new VideoDetailsInfo();
				info.title = i + "";
				info.url = videoInfo.url + "/" + (i);
				videoNums.add(info);
			}
			// The span runs from index 3 up to, but not including, the final character, so it
			// colours only the count: with totalSet 12 the text has length 6 and the span covers
			// 3..5, the digits 12.
			SpannableString ss = new SpannableString("更新至" + videoInfo.totalSet
					+ "集");
			ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
			ss.setSpan(span, 3, ss.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusTextView.setText(ss);
		} else {
			for (int i = 0; i < videoInfo.totalSet; i++) {
				VideoDetailsInfo info = new VideoDetailsInfo();
				info.title = (i + 1) + "";
				info.url = videoInfo.url + "/" + i;
				videoNums.add(info);
			}
			statusTextView.setText("全集");
		}

		mPageWheelLinearLayout = (PageWheelLinearLayout) findViewById(R.id.tvseried_dilog_wheel);
		RelativeLayout.LayoutParams mPageWheelLinearLayoutPa = (LayoutParams) mPageWheelLinearLayout
				.getLayoutParams();
		mPageWheelLinearLayoutPa.topMargin = (int) getHeightSize(213);
		mPageWheelLinearLayout.setLayoutParams(mPageWheelLinearLayoutPa);

		// The adapter gets the same list that onItemClick later sends to the player, so a grid
		// index maps straight into it.
		AdapterForTvseriesPageLinearLayout adapter = new AdapterForTvseriesPageLinearLayout(
				mContext, videoNums, this, this, this, this);

		mPageWheelLinearLayout.setAdapter(adapter);
		// wait until the first page has been laid out, then focus it on the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Polls every 100 ms until the wheel has a child; with no page to add, or on an
				// interrupt, the thread ends.
				if (adapter.getCount() == 0) {
					return;
				}
				while (mPageWheelLinearLayout.getChildAt(0) == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				mHandler.sendEmptyMessage(INITCOMPELETE);
			}
		}).start();
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs when a page's grid gains focus; the grid's tag holds its page index, which decides
		// the scroll direction below.
		if (hasFocus && v != null) {
			hoverImage.setVisibility(View.VISIBLE);
			currentPage = (Integer) v.getTag();
			currentGridView = (GridView) v;
			// On the very first focus, start on cell 0.
			if (previousView == null) {
				currentGridView.setSelection(0);
			}
			// Moving down a page: scroll the wheel by one page height and target the same column
			// on the new page's first row.
			if (currentPage > previousPage) {
				mPageWheelLinearLayout.smoothScrollBy(0, (int) getHeightSize(700));
				int selectPos = getDownSelectPos(
						preivousGridView.getSelectedItemPosition(), currentPage,
						videoNums.size());

				// When onKey crossed the page, rightDownFlag is set and the selection onKey made
				// is kept. Otherwise the computed cell is selected, the page is recorded and the
				// method returns early without animating.
				if (currentGridView.getSelectedItemPosition() != selectPos
						&& !rightDownFlag) {
					currentGridView.setSelection(selectPos);
					previousPage = currentPage;
					preivousGridView = currentGridView;
					// 以下处理跳页后的加载逻辑
					int currentPos = mPageWheelLinearLayout.getCurrentPos();

					// Make the neighbouring pages' grids focusable so D-pad focus can move into
					// them; the exception from an index past the last page is swallowed.
					if (currentPos > 0) {

						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(currentPos - 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try {
						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(currentPos + 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception e) {
					}
					return;
				}
				rightDownFlag = false;

				View selectView = currentGridView.getSelectedView();
				float px = 0;
				float py = 0;
				// With no previous cell the animation starts at the grid origin, offset 100 by
				// 213, the same offsets used for every cell.
				if (previousView == null) {
					px = px + getWidthSize(100);
					py = py + getHeightSize(213);
				} else {
					px = previousView.getX() + getWidthSize(100);
					py = previousView.getY() + getHeightSize(213);
				}

				TranslateAnimation ani = new TranslateAnimation(px, selectView
						.getX()
						+ getWidthSize(100), py, selectView.getY()
						+ getHeightSize(213));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
				previousView = selectView;

			} else if (currentPage < previousPage) {
				int selectPos = getUpSelectPos(preivousGridView
						.getSelectedItemPosition());

				mPageWheelLinearLayout.smoothScrollBy(0, -(int) getHeightSize(700));

				if (currentGridView.getSelectedItemPosition() != selectPos
						& !rightDownFlag) {
					currentGridView.setSelection(selectPos);
					previousPage = currentPage;
					preivousGridView = currentGridView;

					// 以下处理跳页后的加载逻辑
					int currentPos = mPageWheelLinearLayout.getCurrentPos();

					if (currentPos > 0) {

						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(currentPos - 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					}
					try {
						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(currentPos + 1);
						if (vG != null) {
							vG.getChildAt(0).setFocusable(true);
						}
					} catch (Exception e) {
					}
					return;
				}
				rightDownFlag = false;
				View selectView = currentGridView.getSelectedView();
				TranslateAnimation ani = new TranslateAnimation(
						previousView.getX() + getWidthSize(100), selectView
								.getX()
								+ getWidthSize(100), previousView.getY()
								+ getHeightSize(213), selectView.getY()
								+ getHeightSize(213));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
				previousView = selectView;

			} else {
				// Same page as before: only on the very first focus is the hover placed, by a
				// zero-length animation at the grid origin.
				View view = currentGridView.getChildAt(0);
				if (previousView == null) {
					TranslateAnimation ani = new TranslateAnimation(
							getWidthSize(100), getWidthSize(100),
							getHeightSize(213), getHeightSize(213));
					ani.setFillAfter(true);
					hoverImage.startAnimation(ani);
					previousView = view;
				}
			}
			// Record this grid as the reference for the next page change.
			previousPage = currentPage;
			preivousGridView = currentGridView;
			// 以下处理跳页后的加载逻辑
			int currentPos = mPageWheelLinearLayout.getCurrentPos();

			if (currentPos > 0) {

				ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
						.getChildAt(currentPos - 1);
				if (vG != null) {
					vG.getChildAt(0).setFocusable(true);
				}
			}
			try {
				ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
						.getChildAt(currentPos + 1);
				if (vG != null) {
					vG.getChildAt(0).setFocusable(true);
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Set by onKey when it moves focus to another page and has already chosen the landing cell;
	 * onFocusChange then skips its own selection and clears the flag.
	 */
	private boolean rightDownFlag = false;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// LEFT on the first column steps back one cell, wrapping to the end of the previous row (5
		// goes to 4), or at cell 0 jumps to cell 24, the last cell of the previous page. Returning
		// true consumes the key so the grid does not move on its own.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			int pos = ((GridView) v).getSelectedItemPosition();
			if (pos % 5 == 0) {
				if (currentGridView.getSelectedItemPosition() != 0) {
					currentGridView.setSelection(currentGridView
							.getSelectedItemPosition() - 1);
				} else {
					ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
							.getChildAt(mPageWheelLinearLayout.getCurrentPos() - 1);
					if (vG != null) {
						rightDownFlag = true;
						vG.requestFocus();
						((GridView) vG.getChildAt(0)).setSelection(24);
					}
				}
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// RIGHT on the last column ((pos+1) % 5 == 0, e.g. 4 or 9) goes to the next cell,
			// which starts the next row, or from the grid's last item to cell 0 of the next page.
			// If an exception is thrown, the key is not consumed.
			try {
				if ((currentGridView.getSelectedItemPosition() + 1) % 5 == 0) {

					if (currentGridView.getSelectedItemPosition() != currentGridView
							.getCount() - 1) {
						currentGridView.setSelection(currentGridView
								.getSelectedItemPosition() + 1);
					} else {
						ViewGroup vG = (ViewGroup) mPageWheelLinearLayout
								.getChildAt(mPageWheelLinearLayout.getCurrentPos() + 1);
						if (vG != null) {
							rightDownFlag = true;
							vG.requestFocus();
							((GridView) vG.getChildAt(0)).setSelection(0);
						}
					}

					return true;
				}
			} catch (Exception e) {

			}
		}

		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Slides the hover from the previous cell to this one, both shifted by the 100/213 grid
		// offset, or from the offset origin when there is no previous cell. previousView is
		// updated even when view is null, so the next slide then starts from the origin.
		if (view != null) {
			if (previousView == null) {
				TranslateAnimation ani = new TranslateAnimation(
						getWidthSize(100), view.getX() + getWidthSize(100),
						getHeightSize(213), view.getY() + getHeightSize(213));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			} else {
				TranslateAnimation ani = new TranslateAnimation(
						previousView.getX() + getWidthSize(100), view.getX()
								+ getWidthSize(100), previousView.getY()
								+ getHeightSize(213), view.getY()
								+ getHeightSize(213));
				ani.setFillAfter(true);
				hoverImage.startAnimation(ani);
			}

		}
		previousView = view;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 在页面切换时，获取下一页需要选中的position（该position指向网格第一行的同一列）
	 * 
	 * @param select
	 * @param page
	 * @param size
	 * @return 下一页需要选中的position
	 */
	public int getDownSelectPos(int select, int page, int size) {

		// Keeps the column and clamps it to the last item when the new page is short: with size
		// 53, page 2 and select 23, pos is 3, and 50 + 3 ≥ 53, so pos becomes 53 − 50 − 1 = 2.
		int pos = select % 5;
		if (page * 5 * 5 + pos >= size) {
			pos = size - page * 5 * 5 - 1;
		}
		return pos;
	}

	/**
	 * 在页面切换时，获取上一页需要选中的position（该position指向网格最后一行的同一列）
	 * 
	 * @param previous
	 * @return 上一页需要选中的position
	 */

	public int getUpSelectPos(int previous) {

		// Adding 20 moves four rows of five down, so column 2 (index 2) becomes index 22 on the
		// last row.
		return previous + 20;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's tag is its page number, so the flat index is page × 25 + position: page 1
		// with position 3 gives 28, an index into videoNums in the order built in onCreate.
		int parentPos = (Integer) parent.getTag();
		int sel = parentPos * 5 * 5 + position;
		Intent intent = new Intent(mContext, DianboPlayerActivity.class);
		intent.putExtra("videoinfo", videoInfo);
		intent.putExtra("videodetailsinfo", videoNums);
		intent.putExtra("index", sel);
		mContext.startActivity(intent);
		
	}
}
