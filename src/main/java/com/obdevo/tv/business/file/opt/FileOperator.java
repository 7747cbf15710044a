/*
 * Singleton front end that runs one file batch at a time and answers progress queries about it.
 * submit checks the pairs, resets the shared static conflict policies to OVERRIDE, marks the
 * operator running and hands the batch to a new FileOperationManager together with a
 * FileOperatorListener bound to this instance. The query methods read the manager's
 * OperationProgress and return a neutral value (0, an empty string, false, null or finish) while
 * no task exists. The finish callback comes back through FileOperatorListener to onFinish, which
 * reports statistics, clears running and the listener, and only then notifies the caller's
 * listener.
 */
package com.obdevo.tv.business.file.opt;

import android.text.TextUtils;

import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.UmengReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FileOperator {

	/**
	 * Manager of the latest batch; onFinish does not clear it, so the queries keep reading the
	 * last batch's progress until the next submit replaces it.
	 */
	private FileOperationManager task;
	/**
	 * Set in submit and cleared only in onFinish; while it is true, submit refuses new batches.
	 */
	private boolean running;
	private OperationListener listener;
	private OperationKind mode;
	private static FileOperator instance = new FileOperator();
	private long startTime;// 操作开始时间
	/**
	 * Package-private so FileOperatorListener can stamp it when the batch starts.
	 */
	long lastUpdateTime; // 最后一次更新进度的时间

	private FileOperator() {
	}

	public static FileOperator getInstance() {
		return instance;
	}

	/**
	 * Wraps one source path and target in a single PathPair, taking the file name from the last
	 * path segment, so it goes through the same checks as a list.
	 */
	public boolean submitSingle(String src, String des,
			OperationKind operationkind, OperationListener listener) {
		PathPair pair = new PathPair();
		pair.file = new FileItem();
		pair.file.fileName = PathUtils.getLastPathSegment(src);
		pair.file.filePath = src;
		pair.targetPath = des;
		List<PathPair> list = new ArrayList<PathPair>();
		list.add(pair);
		return submit(list, operationkind, listener);
	}

	public boolean submit(List<PathPair> pairs, OperationKind operateKind,
			OperationListener listener) {
		// One batch at a time: a second submit while running returns false and leaves the current
		// task untouched.
		if (running) {
			return false;
		}
		if (pairs == null || pairs.size() == 0) {
			assert (false);
			return false;
		} else if (operateKind != OperationKind.DELETE) {
			// Every kind except DELETE needs a target and a named source for each pair; the first
			// incomplete pair rejects the whole batch before anything starts.
			for (PathPair pair : pairs) {
				if (TextUtils.isEmpty(pair.targetPath)) {
					OptLog.error("file operation","des is null");
					return false;
				}
				FileItem src = pair.file;
				if (null == src)
				{
					OptLog.error("file operation", "src is null");
					return false;
				}
				if (TextUtils.isEmpty(src.filePath))
				{
					OptLog.error("file operation","src.filePath is null");
					return false;
				}
				if (TextUtils.isEmpty(src.fileName))
				{
					OptLog.error("file operation","src.filePath is null");
					return false;
				}
			}
		}
		// These are static fields shared by every copy action, so each new batch resets whatever
		// policy a previous one left to OVERRIDE.
		SourceTargetPair.conflictPolicy = ConflictPolicy.OVERRIDE;
		SourceTargetPair.defaultConflictPolicy = ConflictPolicy.OVERRIDE; // 默认采用覆盖策略
		startTime = System.currentTimeMillis();
		lastUpdateTime = startTime;
		running = true;
		task = null;
		this.listener = listener;
		mode = operateKind;

		task = new FileOperationManager();
		this.listener = listener;
		task.execute(pairs, operateKind, new FileOperatorListener(this));
		// An error already set when execute returns counts as a rejected submit; the caller's
		// listener is dropped so it never hears onFinish.
		if (task.getProgress().getError() != ErrorCode.NO_ERROR) {
			// FIXME 发生错误时要告知用户，需进一步思考实现机
			clearListener();
			return false;
		}
		return true;
	}

	public OperationProgress getTask() {
		return task != null ? task.getProgress() : null;
	}

	private OperationResult getResult() {
		OperationProgress task = getTask();
		return task != null ? (OperationResult) task : null;
	}

	/**
	 * Success means the progress reports finished; with no task the answer is false.
	 */
	public boolean isSuccess() {
		OperationProgress task = getTask();
		return task != null ? task.isFinished() : false;
	}

	public boolean isCancelled() {
		OperationProgress task = getTask();
		return task != null ? task.isCancelled() : false;
	}

	public int getProgress() {
		int progress = 0;
		OperationResult result = getResult();
		if (result != null) {
			// With no successes the percentage is dirCount over failureCount, e.g. dirCount 3 and
			// failureCount 4 give 3 * 100 / 4 = 75.
			if (result.getSuccessCount() == 0) {
				progress = result.getFailureCount() > 0 ? result.getDirCount()
						* 100 / result.getFailureCount() : 0;
			} else {
				// Otherwise the denominator is processedBytes, falling back to the current item's
				// total bytes when that is 0.
				long totalBytes = result.getProcessedBytes();
				if (totalBytes == 0L && result.getCurrentItem() != null) {
					totalBytes = result.getCurrentItem().getTotalBytes();
				}
				long doneBytes = calcDoneBytes(result);

				// E.g. processedBytes 1000 and done bytes 500 give 50; values outside 0..100 are
				// clamped below.
				progress = totalBytes > 0L ? (int) (doneBytes * 100 / totalBytes)
						: 0;
			}

			if (progress < 0) {
				return 0;
			}

			if (progress > 100) {
				return 100;
			}
		}
		return progress;
	}

	public String getCurrentFile() {
		String curFile = "";
		OperationResult result = getResult();
		if (result != null && result.getCurrentItem() != null) {
			curFile = result.getCurrentItem().getTargetPath();
		}

		return curFile;
	}

	public String getSrcPath() {
		String srcFile = "";
		OperationProgress task = getTask();
		if (task != null) {
			SourceTargetPair item = task.getCurrentItem();
			if (item != null) {
				String filePath = item.getSourcePath();
				if (!TextUtils.isEmpty(filePath)) {
					srcFile = filePath;
				}

			}
		}

		return srcFile;
	}

	public String getDesPath() {
		String desFile = "";
		OperationProgress task = getTask();
		if (task != null) {
			SourceTargetPair item = task.getCurrentItem();
			if (item != null) {
				String filePath = item.getTargetPath();
				if (!TextUtils.isEmpty(filePath)) {
					desFile = filePath;
				}
			}
		}

		return desFile;
	}

	public boolean isRunning() {
		return running;
	}

	public OperationKind getMode() {
		return this.mode;
	}

	/**
	 * Forwards cancellation only while a batch runs and a task exists; the result is true in every
	 * case.
	 */
	public boolean cancel() {
		if (running && task != null) {
			task.cancel();
		}
		return true;
	}

	/**
	 * With no task yet the state reads as finish.
	 */
	public OperationStage getState() {
		OperationProgress task = getTask();
		return task != null ? task.getStage() : OperationStage.finish;
	}

	final void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	/**
	 * Reports the outcome and statistics, then clears running before the listener hears onFinish.
	 * The listener is dropped just before it is notified, so each batch notifies it once.
	 */
	final void onFinish() {
		OperationProgress curTask = getTask();
		if (curTask != null) {
			UmengReporter.onKeyValueEvent("file_opt", "result",
					String.valueOf(curTask.isFinished() ? true : false));// 是否成功
			if (!curTask.isFinished()) {// 失败原因
				UmengReporter.onKeyValueEvent("file_opt", "error", curTask
						.getError().toString());
			}
			UmengReporter.reportRangeEvent(this, "file_opt", "file_count", 1,
					1000, 10, curTask.getProcessedCount());
			UmengReporter.reportRangeEvent(this, "file_opt", "operate_time", 0,
					100000, 100, getElapsedTime(), TimeUnit.SECONDS);
		} else {
			assert (false);
		}
		running = false;
		OperationListener finishedListener = listener;
		clearListener();
		if (finishedListener != null) {
			finishedListener.onFinish();
		}
	}

	/**
	 * Milliseconds since submit, narrowed to int.
	 */
	private int getElapsedTime() {
		return Long.valueOf(System.currentTimeMillis() - startTime).intValue();
	}

	private void clearListener() {
		listener = null;
	}

	/**
	 * Done bytes are the result's totalBytes plus what the current item has copied so far, e.g.
	 * 400 + 100 = 500.
	 */
	private long calcDoneBytes(OperationResult result) {
		if (result == null) {
			return 0L;
		}
		long copiedBytes = result.getTotalBytes();
		SourceTargetPair item = result.getCurrentItem();
		if (item != null) {
			copiedBytes += item.getCopiedBytes();
		}
		return copiedBytes;
	}

}
