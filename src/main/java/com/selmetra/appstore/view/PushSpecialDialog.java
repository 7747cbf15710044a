/*
 * Shows a dialog with two tabs, one for pushes still to download and one for finished ones, both
 * backed by a shared PushThreadPool. setHandler and setPushThreadPool must be called before the
 * dialog is created: onCreate builds the views in a fixed order and then registers a listener on
 * the pool. The pool reports changes on its own thread, and each callback is posted through
 * mHandler so the adapters and views change on the handler's thread. Focus on a tab calls
 * switchTab, which shows one list or a prompt and records the active tab in isDownloadTab, so
 * later callbacks update only the visible list.
 */
package com.selmetra.appstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.help.PushThreadPool;
import com.selmetra.appstore.util.SizeUtils;

import java.util.List;

/**
 * 推送专题的弹出窗体的业务逻辑封装
 * 
 */
public class PushSpecialDialog extends Dialog {

	/**
	 * 环境变量
	 */
	private Context mContext = null;

	/**
	 * Receives every pool callback; each posts its work here, so it must be set before the pool
	 * can report anything.
	 */
	private Handler mHandler = null;

	private PushAdapter mPushAdapter = null;

	private PushCompleteAdapter mPushCompleteAdapter = null;

	private PushThreadPool mPushThreadPool = null;

	private View mContainerView = null;

	private TextView mButtonAllDownload = null;

	private TextView mTabPushBegin = null;

	private TextView mTabPushFinish = null;

	private TextView mTextTitle = null;

	private View mViewGroupLinear = null;

	private TextView mTextPrompt = null;

	private ListView mListDownload = null;

	private ListView mListComplete = null;

	private TextView mPromptText = null;

	private View mViewSplit = null;

	/**
	 * Set when the download adapter has received data, either from switchTab or from a pool
	 * callback; switchTab pulls a snapshot from the pool only while this is still true, so it
	 * never overwrites data already pushed in.
	 */
	private boolean isFirstDownload = true;

	private boolean isFirstComplete = true;

	private View mViewGroupRelative = null;

	/**
	 * Read on the handler's thread inside posted runnables and written from focus callbacks in
	 * switchTab; true means the download tab is shown.
	 */
	private volatile boolean isDownloadTab = true;

	private volatile boolean isListFirst = true;

	private PushThreadPool.OnPushListener myPushListener = new PushThreadPool.OnPushListener() {

		@Override
		public void onUpdateOlder(final List<PushInfo> arrPushInfo) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Taken on the main thread, so the list never lays out rows it was not told of.
					mPushCompleteAdapter.pushInfo(arrPushInfo);
					// Visibility is touched only while the completed tab is shown. Here the
					// relative group stays invisible in both branches, unlike the download tab.
					if (!isDownloadTab) {
						if (mPushThreadPool.isCompleteEmpty()) {
							mPromptText.setVisibility(View.VISIBLE);
							mListComplete.setVisibility(View.GONE);
							mViewGroupRelative.setVisibility(View.INVISIBLE);
						} else {
							mPromptText.setVisibility(View.GONE);
							mListComplete.setVisibility(View.VISIBLE);
							mViewGroupRelative.setVisibility(View.INVISIBLE);
						}
                    }
					if (isFirstComplete) {
						isFirstComplete = false;
					}
					mPushCompleteAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void notifyDataSetInvalidated() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPushAdapter.notifyDataSetInvalidated();
					mPushCompleteAdapter.notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public void onUpdateNewer(final List<PushInfo> arrPushInfo) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Taken on the main thread, so the list never lays out rows it was not told of.
					mPushAdapter.pushInfo(arrPushInfo);
					if (isDownloadTab) {
						// With entries, the list and the relative group are shown; with none, the
						// prompt text replaces them.
						if (mPushThreadPool.isDownloadEmpty()) {
							mPromptText.setVisibility(View.VISIBLE);
							mListDownload.setVisibility(View.GONE);
							mViewGroupRelative.setVisibility(View.INVISIBLE);
						} else {
							mPromptText.setVisibility(View.GONE);
							mListDownload.setVisibility(View.VISIBLE);
							mViewGroupRelative.setVisibility(View.VISIBLE);
						}
                    }
					// A later switch to the download tab will now skip its own getDownloadPush
					// load and keep this pushed list.
					if (isFirstDownload) {
						isFirstDownload = false;
					}

					mPushAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onStart(PushInfo pushInfo) {
		}

		@Override
		public void onResume(PushInfo pushInfo) {
		}

		@Override
		public void onPause(PushInfo pushInfo) {
		}

		@Override
		public void onFailed(PushInfo pushInfo) {
		}

		@Override
		public void onComplete(final PushInfo pushInfo,
				final boolean isdelcomplete, final boolean isdelfail) {
		}

		@Override
		public void onCancel(PushInfo pushInfo) {
		}

		@Override
		public void notifyDataSetChanged() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPushAdapter.notifyDataSetChanged();
					mPushCompleteAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onDelete(PushInfo pushInfo, final boolean isdelcancel,
				final boolean isdelfail) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Passes both deletion flags to the download adapter only; the completed
					// adapter is not told here.
					mPushAdapter.cancelResult(isdelcancel, isdelfail);
				}
			});
		}
	};

	/**
	 * Each constructor keeps the context because onCreate and initData use it for the inflater and
	 * the adapters.
	 */
	public PushSpecialDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public PushSpecialDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public PushSpecialDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog size comes from SizeUtils and is set on the inflated root as well as passed
		// to setContentView.
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				SizeUtils.getPushDialogW(), SizeUtils.getPushDialogH());
		mContainerView = ((LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.listview_push_dialog, null);
		mContainerView.setLayoutParams(params);
		setContentView(mContainerView, params);
		// Order matters: initParams edits the layout params of views found by initView, initEvent
		// attaches listeners that use the adapters, and initData creates those adapters before any
		// focus can fire.
		initView();
		initParams();
		initEvent();
		initData();
	}

	private void initView() {
		mButtonAllDownload = (TextView) findViewById(R.id.push_dialog_text_alldownload);
		mTabPushBegin = (TextView) findViewById(R.id.push_dialog_text_pushbegin);
		mTabPushFinish = (TextView) findViewById(R.id.push_dialog_text_pushfinish);
		mTextTitle = (TextView) findViewById(R.id.push_dialog_title);
		mTextPrompt = (TextView) findViewById(R.id.push_dialog_text_prompt);
		mListDownload = ((ListView) findViewById(R.id.push_dialog_listview_downloadlist));
		mListComplete = ((ListView) findViewById(R.id.push_dialog_listview_completelist));
		mListDownload.setDivider(null);
		mListComplete.setDivider(null);

		mViewSplit = findViewById(R.id.push_dialog_split);
		mViewGroupRelative = findViewById(R.id.push_dialog_relative);
		mViewGroupLinear = findViewById(R.id.push_dialog_linear);
		mPromptText = (TextView) findViewById(R.id.push_dialog_listview_prompttext);

		// The prompt starts visible until switchTab or a pool callback finds data.
		mPromptText.setVisibility(View.VISIBLE);
		// The completed list cannot take focus itself; focus reaches it through its row images
		// when a row is selected.
		mListComplete.setFocusable(false);
	}

	private void initParams() {
		// One spacing value is used for the margins around the groups and lists, and half of it
		// for the prompt text.
		int spacing = SizeUtils.getClumnSpacingPXNew();
		// The casts assume these views sit in a LinearLayout, and mTextPrompt in a RelativeLayout;
		// the params are edited in place, and they take effect when the views are first laid out.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTextTitle
				.getLayoutParams();
		linearParams.height = SizeUtils.getTitleHeightPX();

		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) mViewGroupRelative
				.getLayoutParams();
		linearParams1.leftMargin = spacing;
		linearParams1.rightMargin = spacing;
		linearParams1.topMargin = spacing;

		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) mViewGroupLinear
				.getLayoutParams();
		linearParams2.leftMargin = spacing;
		linearParams2.rightMargin = spacing;
		linearParams2.topMargin = spacing;

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabPushBegin
				.getLayoutParams();
		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mTabPushFinish
				.getLayoutParams();

		LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) mViewSplit
				.getLayoutParams();
		linearParams3.leftMargin = spacing;
		linearParams3.rightMargin = spacing;

		LinearLayout.LayoutParams linearParams4 = (LinearLayout.LayoutParams) mListDownload
				.getLayoutParams();
		linearParams4.leftMargin = spacing;
		linearParams4.rightMargin = spacing;
		linearParams4.topMargin = spacing;
		linearParams4.bottomMargin = spacing;

		LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) mListComplete
				.getLayoutParams();
		linearParams5.leftMargin = spacing;
		linearParams5.rightMargin = spacing;
		linearParams5.topMargin = spacing;
		linearParams5.bottomMargin = spacing;

		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mTextPrompt
				.getLayoutParams();
		// Shift by one halves the spacing: a spacing of 20 px gives 10 px above and below.
		relativeParams.topMargin = spacing >> 1;
		relativeParams.bottomMargin = spacing >> 1;
	}

	private void initEvent() {

		mButtonAllDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the adapter, but the call goes to the pool, which must be set.
				if (null != mPushAdapter) {
					mPushThreadPool.proxyAllDownload();
				}
			}
		});

		mButtonAllDownload.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Moving focus onto the all-download button clears the row focus flag and
					// redraws the rows.
					mPushAdapter.setFocus(false);
					clearFocus();
				}
			}
		});

		// Shared by both tabs: yellow text on focus, white otherwise. Only gaining focus switches
		// the tab and clears the row focus in the download list.
		View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TextView textView = (TextView) v;
				if (hasFocus) {
					textView.setTextColor(0xffffff00);
				} else {
					textView.setTextColor(0xffffffff);
				}
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.push_tab_focused);
					switchTab(v.getId());
					mPushAdapter.setFocus(false);
					clearFocus();
				}
			}
		};
		// Gaining focus marks the download adapter as focused; losing it leaves the flag alone,
		// but either way the rows redraw.
		mListDownload.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mPushAdapter.setFocus(true);
				}
				mPushAdapter.notifyDataSetChanged();
			}
		});

		mListDownload.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Lets the row's children take focus before focus is moved into the download or
				// delete image.
				adapterView
						.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				// Focus is moved into the row only while the adapter is marked focused, so
				// selecting rows from code does not pull focus away from a tab. The position is
				// saved as the adapter's previous position.
				if (mPushAdapter.getFocus()) {
					mPushAdapter.setPrevPosition(position);
					if (mPushAdapter.isFocusedLeft()) {
						view.findViewById(R.id.push_item_image_download)
								.requestFocus();
					} else {
						view.findViewById(R.id.push_item_image_delete)
								.requestFocus();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				adapterView
						.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
		});

		mListComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				adapterView
						.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				// Unlike the download list, there is no focus-flag check; every selection moves
				// focus into the row's left or right image.
				mPushCompleteAdapter.setPrevPosition(position);
				if (mPushCompleteAdapter.isFocusedLeft()) {
					view.findViewById(R.id.push_item_image_download)
							.requestFocus();
				} else {
					view.findViewById(R.id.push_item_image_delete)
							.requestFocus();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				adapterView
						.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}
		});

		mTabPushBegin.setOnFocusChangeListener(mOnFocusChangeListener);
		mTabPushFinish.setOnFocusChangeListener(mOnFocusChangeListener);

		// switchTab makes the other tab unfocusable. Pressing right on the begin tab, or left on
		// the finish tab, makes the other tab focusable again so the default focus search can move
		// to it. Returning false leaves the key to that default handling.
		View.OnKeyListener onkeyListener = new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				boolean ispass = false;
				int tmpID = v.getId();
				if (tmpID == R.id.push_dialog_text_pushbegin) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						mTabPushFinish.setFocusable(true);
					}
				} else if (tmpID == R.id.push_dialog_text_pushfinish) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						mTabPushBegin.setFocusable(true);
					}
				}
				return ispass;
			}
		};
		mTabPushBegin.setOnKeyListener(onkeyListener);
		mTabPushFinish.setOnKeyListener(onkeyListener);
	}

	private void initData() {
		// Both adapters get the pool reference, which is null if setPushThreadPool was not called
		// first.
		mPushAdapter = new PushAdapter(mContext, mPushThreadPool);
		mListDownload.setAdapter(mPushAdapter);

		mPushCompleteAdapter = new PushCompleteAdapter(mContext,
				mPushThreadPool);
		mListComplete.setAdapter(mPushCompleteAdapter);
		if (null != mPushThreadPool) {
			mPushThreadPool.setOnPushListener(myPushListener);
		}
		// When focus lands on the begin tab, its focus listener runs switchTab for the download
		// tab, which needs the pool to be set.
		mTabPushBegin.requestFocus();
		mTabPushBegin.setPressed(true);
	}

	/**
	 * Any id other than the begin tab selects the completed tab. The other tab is made unfocusable
	 * and given its default background. The list is shown only if the pool has entries, and the
	 * adapter gets its snapshot from the pool only the first time.
	 */
	private void switchTab(int id) {
		if (id == R.id.push_dialog_text_pushbegin) {
			mTabPushFinish.setFocusable(false);
			mTabPushFinish.setBackgroundResource(R.drawable.push_tab_default);

			mListComplete.setVisibility(View.GONE);

			if (mPushThreadPool.isDownloadEmpty()) {
				mPromptText.setVisibility(View.VISIBLE);
				mListDownload.setVisibility(View.GONE);
				mViewGroupRelative.setVisibility(View.INVISIBLE);
			} else {
				mPromptText.setVisibility(View.GONE);
				mListDownload.setVisibility(View.VISIBLE);
				mViewGroupRelative.setVisibility(View.VISIBLE);
			}

			if (isFirstDownload) {
				mPushAdapter.pushInfo(mPushThreadPool.getDownloadPush());
				isFirstDownload = false;
			}
			mTabPushBegin.requestFocus();
			isDownloadTab = true;
		} else {
			mTabPushBegin.setFocusable(false);
			mTabPushBegin.setBackgroundResource(R.drawable.push_tab_default);

			mListDownload.setVisibility(View.GONE);

			if (mPushThreadPool.isCompleteEmpty()) {
				mPromptText.setVisibility(View.VISIBLE);
				mListComplete.setVisibility(View.GONE);
			} else {
				mPromptText.setVisibility(View.GONE);
				mListComplete.setVisibility(View.VISIBLE);
			}
			if (isFirstComplete) {
				mPushCompleteAdapter.pushInfo(mPushThreadPool.getCompletePush());
				isFirstComplete = false;
			}

			// The relative group is shown only on the download tab, and only when it has entries.
			mViewGroupRelative.setVisibility(View.INVISIBLE);

			// Focus is requested again after the other tab was made unfocusable, so focus stays on
			// the tab that was switched to.
			mTabPushFinish.requestFocus();
			isDownloadTab = false;
		}
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setPushThreadPool(PushThreadPool pushThreadPool) {
		this.mPushThreadPool = pushThreadPool;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Only redraws the download rows, so they repaint after the focus flag was cleared.
	 */
	private void clearFocus() {
		mPushAdapter.notifyDataSetChanged();
	}

}
