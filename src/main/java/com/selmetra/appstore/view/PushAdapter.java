/*
 * Shows pushed app downloads as list rows, each with a progress bar and two buttons, and passes
 * button presses on to a PushThreadPool. Callers supply the list through pushInfo(). getView then
 * inflates or reuses a row, binds it and stores it in a position-to-view cache that getItem and
 * the key listener read back. updateStatus turns each item's download and local status into button
 * labels and writes those string ids onto the item, so the click listener later switches on them.
 * Which row and which button hold focus is kept in synchronized fields and checked again each time
 * a row is bound after notifyDataSetChanged.
 */
package com.selmetra.appstore.view;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.appstore.entity.PushInfo;
import com.selmetra.appstore.help.PushThreadPool;
import com.selmetra.appstore.util.Logo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushAdapter extends BaseAdapter {

	private List<PushInfo> mPushInfos = null;
	private Context mContext = null;
	private PushThreadPool mPushThreadPool = null;
	/**
	 * Keyed by list position and filled by getView, so getItem returns the row view last built for
	 * a position, not a PushInfo.
	 */
	private Map<Integer, View> mViewCache = null;
	/**
	 * The item of the row that last received a key event; bindView compares push ids against it to
	 * decide where focus goes back.
	 */
	private PushInfo pushInfo = null;
	private int prevPosition = -1;
	/**
	 * True means the download (left) button of the remembered row should get focus; false means
	 * the delete (right) button.
	 */
	private boolean isLeftFocused = true;

	private boolean isFocused = true;

	/**
	 * Either button gaining focus turns focus tracking on and rebuilds the rows, which lets
	 * bindView apply the remembered row and side.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public synchronized void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				setFocus(true);
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Moves focus between the two buttons of one row with the d-pad and remembers the side, so the
	 * choice survives the rebuild that notifyDataSetChanged causes.
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public synchronized boolean onKey(View parent, int keyCode, KeyEvent event) {
			
			boolean result = true;

			int id = parent.getId();
			Integer tag = (Integer) parent.getTag();
			int position = -1;
			// The position comes from the tag bindView put on the button; an untagged view keeps
			// -1, and getItem(-1) finds no cached row.
			if (tag != null) {
				position = tag;
			}

			setFocus(true);
			View view = (View) getItem(position);
			
			Logo.v("keyCode", event.getAction() + "|" + keyCode + "|" + position);

			// Returning false leaves the key to the default handling when no cached row exists for
			// this position.
			if (view == null) {
				return false;
			}

			// Remembers the row before the key is handled, which also binds this.pushInfo for the
			// push-id match in bindView.
			setPrevPosition(position);

			if (id == R.id.push_item_image_delete) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						view.findViewById(R.id.push_item_image_download).requestFocus();
						setFocusedLeft(true);
						notifyDataSetChanged();
					}
					// Both the down and the up event of this key are consumed, but focus moves and
					// the rows rebuild only on ACTION_DOWN, so one press acts once.
					return result;
				}
			}

			if (id == R.id.push_item_image_download) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						view.findViewById(R.id.push_item_image_delete).requestFocus();
						setFocusedLeft(false);
						notifyDataSetChanged();
					}
					return result;
				}
			}

			// Other keys, and left or right pointing outward, are not consumed so normal list
			// navigation still works.
			return false;
		}
	};

	/**
	 * Decides the action from the string id that updateStatus last stored on the item, not from
	 * the text currently shown. If updateStatus stored -1, no case matches and nothing happens.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the position set in bindView; both buttons are TextViews, so the cast
			// holds for either one.
			int position = (Integer) ((TextView) v).getTag();
			PushInfo pushInfo = getPushInfo(position);
			if (pushInfo != null) {
				int viewId = v.getId();
				String pushId = pushInfo.getApkPushId();
				if (viewId == R.id.push_item_image_download) {
					switch (pushInfo.getDownloadButton()) {
					case R.string.install:
						mPushThreadPool.install(pushInfo);
						break;
					case R.string.download:
						mPushThreadPool.download(pushId);
						break;
					case R.string.peause:
						mPushThreadPool.peause(pushId);
						break;
					case R.string.continue1:
						mPushThreadPool.resume(pushId);
						break;
					case R.string.retry_download:
						mPushThreadPool.retry(pushId);
						break;
					}
				}

				else {
					// Any view other than the download button is handled as the delete button; a
					// cancel label asks before dropping the download, a delete label asks before
					// cancelling the push.
					switch (pushInfo.getDeleteButton()) {
					case R.string.cancel:
						showCancelDialog(pushInfo);
						break;
					case R.string.delete:
						showDeleteDialog(pushInfo);
						break;
					}
				}
			}
		}
	};

	public PushAdapter(Context context, PushThreadPool pushThreadPool) {
		mContext = context;
		mPushThreadPool = pushThreadPool;
		mViewCache = new HashMap<>();
	}

	@Override
	public int getCount() {
		return isPushNull() ? 0 : mPushInfos.size();
	}

	/**
	 * Returns the cached row view, or null when no row has been built at this position yet.
	 */
	@Override
	public Object getItem(int position) {
		return mViewCache.get(position);
	}

	public synchronized void setFocus(boolean focud) {
		this.isFocused = focud;
	}

	public synchronized boolean getFocus() {
		return isFocused;
	}

	public int getPrevPosition() {
		return prevPosition;
	}

	/**
	 * Also fails for a position outside the list, the -1 from an untagged view included.
	 */
	private void bindPosition(int position) {
		pushInfo = isPushNull() ? null : mPushInfos.get(position);
	}

	public synchronized void setPrevPosition(int position) {
		prevPosition = position;
		bindPosition(prevPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public PushInfo getPushInfo(int position) {
		return isPushNull() ? null : mPushInfos.get(position);
	}

	/**
	 * Takes the list as given; the caller is expected to call notifyDataSetChanged so the new
	 * contents are shown.
	 */
	public synchronized void pushInfo(List<PushInfo> pushiInfos) {
		mPushInfos = pushiInfos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_push, null);
		}

		ViewGroup viewGroup = (ViewGroup) view;
		// Lets the two buttons inside the row take focus before the row itself, which the d-pad
		// handling above relies on.
		viewGroup.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		// Fixes each row's height at 60 pixels, whatever the inflated layout declares.
		AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 60);
		view.setLayoutParams(layoutParam);
		if (getPushInfo(position) != null) {
			bindView(view, mContext, getPushInfo(position), position);
		}
		// Every row returned is cached, so a position's entry is replaced whenever that row is
		// rebuilt.
		mViewCache.put(position, view);

		return view;

	}

	/**
	 * Binding is redone each time the row is shown, so listeners and tags are reassigned to match
	 * the row's current position.
	 */
	private synchronized void bindView(View view, Context context, PushInfo pushInfo, int position) {
		TextView textNum = (TextView) view.findViewById(R.id.push_item_text_num);
		TextView textSize = (TextView) view.findViewById(R.id.push_item_text_size);
		TextView textStatus = (TextView) view.findViewById(R.id.push_item_text_status);
		TextView textTitle = (TextView) view.findViewById(R.id.push_item_text_title);
		ImageView imageIcon = (ImageView) view.findViewById(R.id.push_item_image_logo);
		TextView buttonDownload = (TextView) view.findViewById(R.id.push_item_image_download);
		TextView buttonDelete = (TextView) view.findViewById(R.id.push_item_image_delete);
		buttonDelete.setFocusable(true);
		buttonDelete.setTag(position);
		buttonDelete.setOnKeyListener(onKeyListener);
		buttonDelete.setOnFocusChangeListener(onFocusChangeListener);
		buttonDelete.setClickable(true);
		buttonDelete.setOnClickListener(mOnClickListener);
		buttonDownload.setOnClickListener(mOnClickListener);
		buttonDownload.setFocusable(true);
		buttonDownload.setTag(position);
		buttonDownload.setOnKeyListener(onKeyListener);
		buttonDownload.setOnFocusChangeListener(onFocusChangeListener);
		buttonDownload.setClickable(true);
		// Only the row whose push id equals the remembered item's gets focus back, on the side
		// recorded by the key listener.
		if (this.pushInfo != null && pushInfo != null && pushInfo.getApkPushId().equals(this.pushInfo.getApkPushId())) {
			if (getFocus()) {
				if (isFocusedLeft()) {
					buttonDownload.requestFocus();
				} else {
					buttonDelete.requestFocus();
				}
			}

		}
		ProgressBar proBar = (ProgressBar) view.findViewById(R.id.push_item_progessbar_progress);
		textNum.setText(getSqueceText(position));
		// Shows downloaded/total; when the download total is negative, the size parsed from the
		// item's apk size string is used instead.
		textSize.setText(getProgressText(pushInfo.getDownloadSofarSize(), pushInfo.getDownloadTotalSize(), getTotalSize(pushInfo)));
		textTitle.setText(pushInfo.getApkName());

		updateStatus(pushInfo, buttonDownload, buttonDelete, textStatus, proBar, textSize);

	}

	public synchronized boolean isFocusedLeft() {
		return isLeftFocused;
	}

	public synchronized void setFocusedLeft(boolean focused) {
		isLeftFocused = focused;
	}

	/**
	 * Row number counted from 1; position 0 shows as "1.".
	 */
	private String getSqueceText(int position) {
		return (position + 1) + ".";
	}

	/**
	 * A non-positive sofar shows as "0B"; for example, sofar 0 and total 2048 give "0B/" followed
	 * by the formatted 2048 bytes.
	 */
	private String getProgressText(long sofar, long total, long size) {
		String result = "0B";

		if (sofar > 0) {
			result = Formatter.formatFileSize(mContext, sofar);
		}

		result += "/";

		if (total >= 0) {
			result += Formatter.formatFileSize(mContext, total);
		} else  {
			result += Formatter.formatFileSize(mContext, size);
		}

		return result;
	}

	/**
	 * Percentage rounded down, with 0 when nothing has downloaded or sofar exceeds total; for
	 * example 250 of 1000 bytes gives 250*100/1000 = 25.
	 */
	private int getProgress(long sofar, long total) {
		int result = 0;

		if (sofar > 0 && total >= sofar) {
			result = (int) (sofar * 100 / total);
		}

		return result;
	}

	/**
	 * Returns -1 when the item or its apk size is null, or when the size string is not a valid
	 * long.
	 */
	private long getTotalSize(PushInfo pushInfo) {
		long result = -1;
		if (pushInfo != null && pushInfo.getApkSize() != null) {
			try {
				result = Long.parseLong(pushInfo.getApkSize());
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * Sets colours and progress from the failed flag first, then labels from the download status,
	 * then lets the local status override those labels. The bar shows a failed item's progress
	 * only as secondary progress.
	 */
	private void updateStatus(PushInfo pushInfo, TextView buttonDownload, TextView buttonDelete, TextView textStatus, ProgressBar proBar,
			TextView texProgress) {
		int retryBT = -1;
		int deleteBT = -1;
		if (pushInfo.isFailed()) {
			textStatus.setTextColor(Color.RED);
			proBar.setProgress(0);
			proBar.setSecondaryProgress(getProgress(pushInfo.getDownloadSofarSize(), getTotalSize(pushInfo)));
			texProgress.setTextColor(Color.RED);
		} else {
			textStatus.setTextColor(Color.WHITE);
			proBar.setProgress(getProgress(pushInfo.getDownloadSofarSize(), getTotalSize(pushInfo)));
			proBar.setSecondaryProgress(0);
			texProgress.setTextColor(Color.WHITE);
		}
		Logo.v("pushInfo_pushInfo", pushInfo.getDownloadStatus() + "");

		textStatus.setText("");
		// A status matching no case leaves both button ids at -1 and the old button text in place.
		switch (pushInfo.getDownloadStatus()) {
		// 未下载
		case -1:
			retryBT = R.string.download;
			buttonDownload.setText(retryBT);
			deleteBT = R.string.delete;
			buttonDelete.setText(deleteBT);
			break;
		// 错误
		case DownloadManager.STATUS_FAILED:
			textStatus.setText(getFailedReason(pushInfo.getDownloadReason()));
			retryBT = R.string.retry_download;
			buttonDownload.setText(retryBT);
			deleteBT = R.string.delete;
			buttonDelete.setText(deleteBT);
			break;
		case DownloadManager.STATUS_PENDING:
		case DownloadManager.STATUS_RUNNING:
			// A control status of 0 means the download is still running; any other value shows it
			// as paused, with a continue button.
			if (pushInfo.getContorlStatus() == 0) {
				textStatus.setText(R.string.download_running);
				retryBT = R.string.peause;
				buttonDownload.setText(retryBT);
				deleteBT = R.string.cancel;
				buttonDelete.setText(deleteBT);
			} else {
				textStatus.setText(R.string.peause);
				retryBT = R.string.continue1;
				buttonDownload.setText(retryBT);
				deleteBT = R.string.cancel;
				buttonDelete.setText(deleteBT);
			}
			break;
		case DownloadManager.STATUS_PAUSED:
			textStatus.setText(R.string.download_queued);
			retryBT = R.string.peause;
			buttonDownload.setText(retryBT);
			deleteBT = R.string.cancel;
			buttonDelete.setText(deleteBT);
			break;
		// 完成
		case DownloadManager.STATUS_SUCCESSFUL:
			textStatus.setText(R.string.download_success);
			retryBT = R.string.install;
			buttonDownload.setText(retryBT);
			deleteBT = R.string.delete;
			buttonDelete.setText(deleteBT);
			textStatus.setTextColor(Color.WHITE);
			proBar.setProgress(100);
			proBar.setSecondaryProgress(0);
			break;

		}
		
		// Local status 1 overrides every case above with a queued label and a cancel button.
		// Status 0 replaces only the download button, with retry, and keeps the delete button from
		// the switch.
		if (pushInfo.getLocalStatus() == 1) {
			textStatus.setText(R.string.download_queued);
			retryBT = R.string.download_queued;
			buttonDownload.setText(retryBT);
			deleteBT = R.string.cancel;
			buttonDelete.setText(deleteBT);
		} else if (pushInfo.getLocalStatus() == 0) {
			retryBT = R.string.retry_download;
			buttonDownload.setText(retryBT);
		}


		// Stored on the item so the click listener can act on exactly what was last shown.
		pushInfo.setDeleteButton(deleteBT);
		pushInfo.setDownloadButton(retryBT);
	}

	/**
	 * Maps DownloadManager error codes to message ids, sending file errors and insufficient space
	 * to the same message and any unlisted code to the unknown message.
	 */
	private int getFailedReason(int downloadManagerErrorCode) {
		int stringId;

		switch (downloadManagerErrorCode) {
		case DownloadManager.ERROR_FILE_ERROR:
		case DownloadManager.ERROR_INSUFFICIENT_SPACE:
			stringId = R.string.download_insufficient_space;
			break;

		case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
		case DownloadManager.ERROR_HTTP_DATA_ERROR:
		case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
			stringId = R.string.download_network_exception;
			break;

		case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			stringId = R.string.download_media_not_found;
			break;

		case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
			stringId = R.string.download_file_already_exists;
			break;

		default:
			stringId = R.string.download_unknown;
			break;
		}

		return stringId;
	}

	public boolean isRegistThreadPool() {
		return (mPushThreadPool != null) ? true : false;
	}

	/**
	 * Counts an empty list the same as no list, so getCount reports 0 in both cases.
	 */
	public boolean isPushNull() {
		return (mPushInfos == null || mPushInfos.size() <= 0) ? true : false;
	}

	private void showDeleteDialog(PushInfo pushInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.prompt);
		String message = mContext.getText(R.string.are_your_sure_delete_pushinfo).toString();
		// Every literal "1" in the resource text is replaced by the app name.
		message = message.replace("1", pushInfo.getApkName());
		builder.setMessage(message);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the progress dialog before starting the cancel; cancelResult closes it
				// once the outcome is reported.
				showCancelProgress();
				mPushThreadPool.cancelPush(pushInfo.getApkPushId());
			}
		});

		builder.create().show();
	}

	ProgressDialog progressDialog = null;

	private void showCancelProgress() {
		progressDialog = ProgressDialog.show(mContext, "取消推送", "正在取消推送信息请稍候......", true, true);
	}

	/**
	 * Closes the progress dialog if it is still showing, then shows a toast with fixed text for
	 * success or failure. The extra suffix is added only when the cancel failed and isCancel is
	 * true.
	 */
	public void cancelResult(boolean isSuccess, boolean isCancel) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		String result = "";
		if (isSuccess) {
			result = "取消成功";
		} else {
			result = "取消失败";
		}

		if (!isSuccess && isCancel) {
			result = result + ",状态已为推送成功";
		}

		progressDialog = null;
		Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
	}

	/**
	 * Confirms before removing the item's download, passing its push id and android id to the
	 * thread pool.
	 */
	private void showCancelDialog(PushInfo pushInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.prompt);
		String message = mContext.getText(R.string.are_your_sure_delete_download).toString();
		message = message.replace("1", pushInfo.getApkName());
		builder.setMessage(message);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPushThreadPool.delete(pushInfo.getApkPushId(), pushInfo.getAndroidId());
			}
		});

		builder.create().show();
	}

	/**
	 * Drops the context reference; views and dialogs created after this call have no context to
	 * use.
	 */
	public void onDestory() {
		mContext = null;
	}

}
