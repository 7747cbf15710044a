/*
 * Lists pushed apps whose push has completed, one row per PushInfo, each showing a 1-based number,
 * a full progress bar, a status line, the app name and a logo. Each row has an operation button
 * that uninstalls the app when its package is still installed, and a delete button that asks for
 * confirmation and then passes the item to the PushThreadPool. setPrevPosition remembers one item,
 * and when rows are rebound the matching row takes focus on whichever button side the focus
 * listener last recorded. initFetcher must run before logos can load, and onDestory closes the
 * fetcher.
 */
package com.selmetra.appstore.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.help.ImageCache;
import com.selmetra.appstore.help.ImageFetcher;
import com.selmetra.appstore.help.PushThreadPool;
import com.selmetra.appstore.util.ActivityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushCompleteAdapter extends BaseAdapter {
	private List<PushInfo> mPushInfos = null;
	private Context mContext = null;
	private PushThreadPool mPushThreadPool = null;
	/**
	 * Maps each position to the row view last bound there; getItem returns this view, not a
	 * PushInfo.
	 */
	private Map<Integer, View> mViewCache = null;
	private ImageFetcher mImageFetcher = null;

	// item that should regain focus when the list is rebound
	private PushInfo pushInfo = null;
	/**
	 * -1 means no position has been remembered yet.
	 */
	private int prevPosition = -1;
	/**
	 * True means the operation (left) button should regain focus, false the delete (right) button;
	 * the focus listener writes it and bindView reads it.
	 */
	private volatile boolean isLeftFocused = true;

	public PushCompleteAdapter(Context context, PushThreadPool pushThreadPool) {
		this.mContext = context;
		this.mPushThreadPool = pushThreadPool;
		this.mViewCache = new HashMap<Integer, View>();
	}

	/**
	 * Until this runs mImageFetcher stays null, so bindView skips logo loading entirely.
	 */
	public void initFetcher(ImageCache.ImageCacheParams imageCacheParams,
			int hight, int with) {
		mImageFetcher = new ImageFetcher(this.mContext, hight, with);
		mImageFetcher.setExitTasksEarly(false);
		mImageFetcher.flushCache();
		mImageFetcher.addImageCache(imageCacheParams);
		mImageFetcher.setImageFadeIn(false);
	}

	@Override
	public int getCount() {
		// Both a null list and an empty list count as zero rows.
		return this.isPushNull() ? 0 : this.mPushInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mViewCache.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public PushInfo getPushInfo(int position) {
		// Null for a null or empty list; otherwise the position must be in range or List.get
		// throws.
		return this.isPushNull() ? null : this.mPushInfos.get(position);
	}

	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged for rows to
	 * redraw.
	 */
	public synchronized void pushInfo(List<PushInfo> pushInfos) {
		this.mPushInfos = pushInfos;
	}

	public int getPrevPosition() {
		return this.prevPosition;
	}

	private void bindPosition(int position) {
		this.pushInfo = this.isPushNull() ? null : mPushInfos.get(position);
	}

	/**
	 * The PushInfo at the position is captured as well, so focus follows the item rather than the
	 * index: if the item at 3 is re-pushed at 2, row 2 regains focus.
	 */
	public void setPrevPosition(int position) {
		this.prevPosition = position;
		this.bindPosition(prevPosition);
	}

	public synchronized boolean isFocusedLeft() {
		return isLeftFocused;
	}

	public synchronized void setFocusedLeft(boolean isLeft) {
		isLeftFocused = isLeft;
	}

	@Override
	public View getView(int index, View view, ViewGroup par) {
		// Recycled views are reused and inflation happens only when none is passed in.
		if (view == null) {
			view = LayoutInflater.from(this.mContext).inflate(
					R.layout.listview_item_push, null);
		}
		this.bindView(view, this.mContext, this.getPushInfo(index), index);
		// A position's entry is overwritten each time it is bound, so the map holds at most one
		// view per position.
		this.mViewCache.put(index, view);
		return view;
	}

	/**
	 * bind view
	 * 
	 * @param view
	 * @param context
	 * @param item
	 * @param position
	 */
	private void bindView(final View view, final Context context,
			PushInfo item, int position) {

		// get view
		final TextView squeceTextView = (TextView) view
				.findViewById(R.id.push_item_text_num);
		final TextView sizeTextView = (TextView) view
				.findViewById(R.id.push_item_text_size);
		final TextView statusTextView = (TextView) view
				.findViewById(R.id.push_item_text_status);
		final TextView titleTextView = (TextView) view
				.findViewById(R.id.push_item_text_title);
		final ImageView logImageView = (ImageView) view
				.findViewById(R.id.push_item_image_logo);
		final TextView operationTextView = (TextView) view
				.findViewById(R.id.push_item_image_download);
		final TextView cancelTextView = (TextView) view
				.findViewById(R.id.push_item_image_delete);
		cancelTextView.setOnClickListener(this.mOnClickListener);
		operationTextView.setOnClickListener(this.mOnClickListener);

		// The position tag is how the shared click listener finds the row's PushInfo.
		operationTextView.setTag(position);
		operationTextView.setOnFocusChangeListener(this.onFocusChangeListener);
		cancelTextView.setOnFocusChangeListener(this.onFocusChangeListener);
		cancelTextView.setTag(position);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.push_item_progessbar_progress);
		squeceTextView.setText(this.getSqueceText(position));
		sizeTextView.setText("100％");
		// Matching is by apkPushId, not by object identity, so a freshly pushed list still
		// restores focus.
		if (null != pushInfo && null != item
				&& item.getApkPushId().equals(pushInfo.getApkPushId())) {
			if (this.isLeftFocused) {
				operationTextView.requestFocus();
			} else {
				cancelTextView.requestFocus();
			}

		}
		titleTextView.setText(item.getApkName());
		// loadImage shows the launcher icon while the logo URL is being fetched.
		if (null != this.mImageFetcher) {
			mImageFetcher.setLoadingImage(R.drawable.ic_launcher);
			mImageFetcher.loadImage(item.getApkLogoUrl(), logImageView);
		}

		// update status
		this.updateStatus(item, operationTextView, cancelTextView,
				statusTextView, progressBar);
	}

	/**
	 * Position 0 yields "1.", position 9 yields "10.".
	 */
	private String getSqueceText(int position) {
		return (position + 1) + ".";
	}

	/**
	 * update status
	 * 
	 * @param pushInfo
	 * @param operationTextView
	 * @param cancelTextView
	 * @param statusTextView
	 * @param progressBar
	 */
	private void updateStatus(PushInfo pushInfo, TextView operationTextView,
			TextView cancelTextView, TextView statusTextView,
			ProgressBar progressBar) {
		// Every row is drawn as finished: progress is full, secondary progress is cleared and the
		// status text is fixed.
		statusTextView.setTextColor(Color.WHITE);
		progressBar.setProgress(100);
		progressBar.setSecondaryProgress(0);
		statusTextView.setText("推送成功");
		// The button's string id is stored on the PushInfo so the click listener can switch on it
		// later; an uninstalled app gets a disabled, unfocusable button.
		boolean is = this.isDeleted(this.mContext,
				pushInfo.getApkPackageName());
		if (is) {
			operationTextView.setEnabled(false);
			operationTextView.setFocusable(false);
			operationTextView.setClickable(false);
			operationTextView.setText(R.string.uninstalled);
			pushInfo.setDownloadButton(R.string.uninstalled);

		} else {
			operationTextView.setEnabled(true);
			operationTextView.setFocusable(true);
			operationTextView.setClickable(true);
			operationTextView.setText(R.string.uninstall);
			pushInfo.setDownloadButton(R.string.uninstall);
		}

		cancelTextView.setText(R.string.delete);
		pushInfo.setDeleteButton(R.string.delete);
	}

	public boolean isRegistThreadPool() {
		return this.mPushThreadPool != null;
	}

	public boolean isPushNull() {
		return (this.mPushInfos == null) || (this.mPushInfos.size() <= 0);
	}

	/**
	 * A null context or package name is reported as deleted, as is a package that ActivityUtils
	 * cannot find.
	 */
	private boolean isDeleted(Context context, String pacakgeName) {
		boolean isdelete = true;
		if (null != context && null != pacakgeName) {
			if (null == ActivityUtils.getInstalledAppInfo(pacakgeName,
					context)) {
				isdelete = true;
			} else {
				isdelete = false;
			}
		}
		return isdelete;
	}

	private void showDeleteDialog(final PushInfo pushInfo) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				this.mContext);
		builder.setTitle(R.string.prompt);
		String message = this.mContext.getText(
				R.string.are_your_sure_delete_completepushinfo).toString();
		// Every occurrence of "1" in the resource text is replaced by the app name.
		message = message.replace("1", pushInfo.getApkName());
		builder.setMessage(message);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button acts; the negative button just dismisses.
						mPushThreadPool.deleteComplete(pushInfo);
					}
				});
		builder.create().show();
	}

	/**
	 * Stops pending image tasks, flushes, clears and closes the cache, then drops the context; it
	 * dereferences the fetcher, so initFetcher must have run first, and the adapter cannot bind
	 * rows afterwards.
	 */
	public void onDestory() {
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mImageFetcher.clearCache();
		mImageFetcher.closeCache();
		mImageFetcher = null;
		mContext = null;
	}

	/**
	 * on click listener
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object object = ((TextView) view).getTag();
			// A missing tag becomes -1, which leaves pushInfo null and ends the click.
			int position = object == null ? -1 : (Integer) object;
			PushInfo pushInfo = null;
			if (position > -1) {
				pushInfo = getPushInfo(position);
			}
			if (null == pushInfo) {
				return;
			}
			int id = view.getId();
			pushInfo.getDownloadId();
			// Any view other than the operation button is handled as the delete button.
			if (id == R.id.push_item_image_download) {// operationTextView
				switch (pushInfo.getDownloadButton()) {
				case R.string.uninstall:
					// Install state is checked again at click time because the package may have
					// been removed after the row was bound.
					if (!isDeleted(mContext, pushInfo.getApkPackageName())) {
						mPushThreadPool.uninstall(pushInfo);
					} else {
						Toast.makeText(
								mContext,
								"未安装" + pushInfo.getApkName()
										+ ",或已经被卸载", Toast.LENGTH_LONG)
								.show();
					}
					break;

				default:
					break;
				}
			} else {// cancelTextView
				switch (pushInfo.getDeleteButton()) {
				case R.string.delete:
					showDeleteDialog(pushInfo);
					break;

				default:
					break;
				}
			}
		}
	};
	/**
	 * on focus change listener
	 */

	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public synchronized void onFocusChange(View v, boolean hasFocus) {
			// Only focus gains are recorded, so losing focus keeps the last side until the other
			// button takes it.
			if (hasFocus) {
				if (v.getId() == R.id.push_item_image_delete) {
					setFocusedLeft(false);
				} else if (v.getId() == R.id.push_item_image_download) {
					setFocusedLeft(true);
				}
			}
		}
	};
}
