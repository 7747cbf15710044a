/*
 * Runs a batch of file operations (copy, cut, rename, delete, zip) from source/target path pairs,
 * either on the calling thread via executeSync or as a background task via execute, whose
 * ProcessCallable reads the stored inputs and calls executeSync. A run moves the OperationResult
 * tracker through start, calculate, process and finish: pairs get a handler built from step
 * operations, are expanded by a FileScanner, are checked for free space when copying or cutting,
 * and the handlers then run in order. Media rescans are then requested through BackgroundService,
 * and cancel() reaches whichever scanner or handler the fields hold at that moment.
 */
package com.obdevo.tv.business.file.opt;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.business.TaskRunner;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.file.StorageType;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;

public class FileOperationManager extends TaskRunner {
    /**
     * True from the start of doExecute until finish(); it blocks overlapping runs and gates
     * cancel().
     */
    private boolean running;
    /**
     * Raised only once a handler exists to cancel; checked between handlers and after an empty
     * analysis.
     */
    private boolean cancelled;
    /**
     * Held only while analyze() scans, so cancel() can stop the scan.
     */
    private FileScanner scanner;
    /**
     * Handler currently executing; reset to null at the start of each run.
     */
    private OperationHandler handler;
    private OperationResult progressTracker;
    /**
     * One entry per accepted source, built during analysis and read afterwards by notifyChanges.
     */
    private List<OperationItem> items;

    /**
     * Package-visible so ProcessCallable can read the inputs that execute() stores before the task
     * starts.
     */
    OperationKind type;
    List<PathPair> sources;
    OperationListener listener;

    /**
     * Acts only while a run is active, a tracker exists and cancellation is not yet recorded.
     * During analysis no handler exists yet, so only the stage and scanner are affected and
     * cancelled stays false; the CANCEL error is set only once a handler has been told to stop.
     */
    public void cancel() {
        if (running && progressTracker != null && !cancelled) {
            progressTracker.setState(OperationStage.cancel);
            try {
                // Reading the field once keeps the null check and the call on the same object even
                // if the run replaces the field meanwhile.
                FileScanner s = scanner;
                if (s != null && s.isRunning()) {
                    s.cancel();
                }
            } catch (Exception e) {
                // Logged, not thrown, so the handler below is still cancelled.
                ExceptionLogger.logException(e);
            }

            OperationHandler t = handler;
            if (t != null) {
                cancelled = true;
                t.cancel();
                progressTracker.setErrorCode(ErrorCode.CANCEL);
            }
        }
    }

    public OperationProgress getProgress() {
        return progressTracker;
    }

    /**
     * Creates a tracker at once so getProgress() is non-null before the task runs; doExecute later
     * replaces it, so progress must be re-read through getProgress(). The callback ignores the
     * task's result.
     */
    public void execute(List<PathPair> source, OperationKind type, OperationListener listener) {
        this.listener = listener;
        this.sources = source;
        this.type = type;
        progressTracker = new OperationResult();
        Log.e("asyncExecute", type + "");
        executeTagged(new ProcessCallable(this), new OperationCallback(this), 17, true);
    }

    /**
     * Always reports true; a call made while another run is in progress is ignored. Otherwise
     * failure is seen only through the tracker's error, and finish and change notification run
     * either way.
     */
    public boolean executeSync(List<PathPair> source, OperationKind type, OperationListener listener) {
        if (running) {
            return true;
        }

        if (!doExecute(source, type, listener)) {

        }

        finish();
        TraceLog.trace("start notify change");
        notifyChanges();
        TraceLog.trace("end notify change");
        return true;
    }

    /**
     * Returns false on re-entry, empty input, a tracker already holding items, failed analysis,
     * short space or an earlier recorded error; otherwise true once every handler has run or the
     * loop was stopped, whatever the handlers returned.
     */
    private boolean doExecute(List<PathPair> source, OperationKind type, OperationListener listener) {
        if (running) {
            return false;
        }

        // assert false fails only with assertions enabled; otherwise the call just returns false.
        if (source == null || source.size() == 0) {
            assert false;
            return false;
        }

        if (!(progressTracker == null || progressTracker.getItemCount() == 0)) {
            assert false;
            return false;
        }

        // From here running is true; executeSync always calls finish(), which clears it, even
        // after the early returns below.
        running = true;
        this.type = type;
        cancelled = false;
        handler = null;
        this.listener = listener;
        this.progressTracker = new OperationResult();
        progressTracker.setState(OperationStage.start);
        this.items = new ArrayList<OperationItem>();
        this.sources = null;
        // onStart fires here and again before processing, so listeners see it twice when analysis
        // succeeds.
        if (this.listener != null) {
            this.listener.onStart();
        }

        List<SourceTargetPair> opItems = new ArrayList<SourceTargetPair>();
        for (PathPair pair : source) {
            SourceTargetPair item = new SourceTargetPair();
            item.source = new FileItem();
            // Pairs without a file are skipped and the pair object built above is discarded.
            if (pair.file == null) {
                continue;
            }

            item.source.filePath = pair.file.filePath;
            item.source.fileName = pair.file.fileName;
            // A target item is attached only for a non-empty path.
            if (!TextUtils.isEmpty(pair.targetPath)) {
                item.target = new FileItem();
                item.target.filePath = pair.targetPath;
            }
            opItems.add(item);
        }

        progressTracker.setState(OperationStage.calculate);
        // analyse every source item
        for (SourceTargetPair item : opItems) {
            OperationItem opItem = new OperationItem();
            opItem.progress = progressTracker;
            opItem.requestType = this.type;
            // createHandler may turn a CUT into a RENAME, so actionType can differ from
            // requestType.
            OperationHandler f = createHandler(item, this.type);
            opItem.actionType = f.getKind();
            opItem.handler = f;
            try {
                // Any IOException, including the declared MalformedURLException and SmbException,
                // ends the whole run with ANALYSE_FAILED.
                opItem.items = analyze(item, opItem);
            } catch (IOException e) {
                ExceptionLogger.logException(e);
                progressTracker.setErrorCode(ErrorCode.ANALYSE_FAILED);
                return false;
            }

            // An empty expansion also ends the run; the error is left untouched when cancelled is
            // set.
            if (opItem.items == null || opItem.items.size() == 0) {
                if (!cancelled) {
                    progressTracker.setErrorCode(ErrorCode.ANALYSE_FAILED);
                }

                return false;
            }

            items.add(opItem);
        }

        // Space is checked once for the batch, against the target of the first pair of the first
        // item, if any item copies or cuts.
        boolean isNeedAnalyseSpareSpace = false;
        for (OperationItem i : items) {
            if (i.actionType == OperationKind.COPY || i.actionType == OperationKind.CUT) {
                isNeedAnalyseSpareSpace = true;
                break;
            }
        }

        // check if space is enough
        if (isNeedAnalyseSpareSpace) {
            TraceLog.trace("analyse spare space");
            long spareSpace = FileScanner.getAvailableSpace(items.get(0).items.get(0).getTargetPath());
            long processedBytes = progressTracker.getProcessedBytes();
            // Equal values also fail: 500 processed bytes against 500 free bytes sets
            // NOT_ENOUGH_SPACE.
            if (processedBytes >= spareSpace) {
                progressTracker.setErrorCode(ErrorCode.NOT_ENOUGH_SPACE);
                TraceLog.traceError("file operate error", "no enough space");
                return false;
            }
        }

        // For an error recorded during analysis, the listed codes end the run with false and any
        // other code throws UnsupportedOperationException.
        if (progressTracker.getError() != ErrorCode.NO_ERROR) {
            switch (progressTracker.getError()) {
                case NO_ERROR:
                case EXIST_SAME_FILE:
                case TOO_MANY_FILE:
                case NOT_ENOUGH_SPACE:
                    return false;

                default:
                    throw new UnsupportedOperationException();
            }
        }

        progressTracker.setState(OperationStage.process);
        if (this.listener != null) {
            this.listener.onStart();
        }

        // cancel() stops the loop before the next item; a failed handler stops it only under the
        // INTERRUPT policy, otherwise the next item runs.
        for (OperationItem item : items) {
            if (cancelled) {
                break;
            }

            // keep the running handler so that cancel() can reach it
            handler = item.handler;
            if (handler.execute(item)) {
                continue;
            }

            if (OperationProgress.interruptPolicy == InterruptPolicy.INTERRUPT) {
                break;
            }
        }

        return true;
    }

    /**
     * Notifies the listener once, then drops it, so a later run needs its own listener.
     */
    private void finish() {
        running = false;
        progressTracker.setState(OperationStage.finish);
        if (listener != null) {
            listener.onFinish();
        }

        listener = null;
    }

    /**
     * Each item is judged by its first pair's paths: an SMB source or target skips the item, and
     * every qualifying pair starts the service with those same paths, so three finished files in
     * one cut give three COPY and three DELETE requests. COPY and CUT count only pairs marked
     * done; DELETE, RENAME and ZIP count every non-directory pair; other kinds throw.
     */
    private void notifyChanges() {
        if (items == null) {
            return;
        }

        for (OperationItem item : items) {
            if (item == null || item.items == null || item.items.size() <= 0) {
                continue;
            }

            SourceTargetPair firstItem = item.items.get(0);
            String sourceDir = firstItem.getSourcePath();
            StorageType sourceType = com.obdevo.tv.business.file.FileUtils.getStorageType(sourceDir);
            if (sourceType == StorageType.SMB) {
                continue;
            }

            String targetDir = firstItem.getTargetPath();
            if (com.obdevo.tv.business.file.FileUtils.getStorageType(targetDir) == StorageType.SMB) {
                continue;
            }

            List<SourceTargetPair> list = item.items;
            OperationKind type = item.actionType;
            String sourceDirParent = com.obdevo.tv.utils.PathUtils.getParentPath(sourceDir);
            String targetDirParent = null;
            // With no target path the parent stays null and startBackgroundService skips the empty
            // target.
            if (!TextUtils.isEmpty(targetDir)) {
                targetDirParent = com.obdevo.tv.utils.PathUtils.getParentPath(targetDir);
            }
            switch (type) {
                case COPY:
                    for (SourceTargetPair i : list) {
                        if (!i.source.isDirectory && i.done) {
                            startBackgroundService(targetDir, targetDirParent, OperationType.COPY);
                        }
                    }
                    break;

                case CUT:
                    for (SourceTargetPair i : list) {
                        if (!i.source.isDirectory && i.done) {
                            startBackgroundService(targetDir, targetDirParent, OperationType.COPY);
                            startBackgroundService(sourceDir, sourceDirParent, OperationType.DELETE);
                        }
                    }
                    break;

                case DELETE:
                    for (SourceTargetPair i : list) {
                        if (!i.source.isDirectory) {
                            startBackgroundService(sourceDir, sourceDirParent, OperationType.DELETE);
                        }
                    }
                    break;

                case RENAME:
                    for (SourceTargetPair i : list) {
                        if (!i.source.isDirectory) {
                            startBackgroundService(targetDir, targetDirParent, OperationType.COPY);
                            startBackgroundService(sourceDir, sourceDirParent, OperationType.DELETE);
                        }
                    }
                    break;
                case ZIP:
                    for (SourceTargetPair i : list) {
                        if (!i.source.isDirectory) {
                            startBackgroundService(targetDir, targetDirParent, OperationType.ZIP);
                            startBackgroundService(sourceDir, sourceDirParent, OperationType.DELETE);
                        }
                    }
                    break;

                default:
                    throw new UnsupportedOperationException("");
            }
        }
    }

    /**
     * Sends the changed path and its parent to BackgroundService, with one action code for DELETE
     * and another for every other type; failures are logged, so one failed request does not stop
     * notifyChanges.
     */
    private void startBackgroundService(String file, String parent, OperationType type) {
        if (TextUtils.isEmpty(file)) {
            return;
        }

        try {
            boolean isDelete = type == OperationType.DELETE;
            Intent i = new Intent(AppInitializer.appContext, BackgroundService.class);
            i.putExtra("action", isDelete ? 11 : 4);
            i.putExtra("scan_volume_path", parent);
            i.putExtra("scan_path", file);
            AppInitializer.appContext.startService(i);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds the handler for one pair from storage-specific steps chosen by source and target
     * storage types. A CUT whose source begins with the target's parent path is run as a RENAME.
     * Steps go in order: COPY gets copy then delete on target storage; CUT gets copy, delete on
     * source storage, delete on target storage; ZIP gets zip then delete on target storage; RENAME
     * and DELETE get one step.
     */
    private OperationHandler createHandler(SourceTargetPair item, OperationKind type) {
        if (item == null) {
            assert false;
            return null;
        }

        OperationHandler f = null;
        FileOperation op1, op2, op3;
        String source = item.getSourcePath();
        String target = item.getTargetPath();
        StorageType st = com.obdevo.tv.business.file.FileUtils.getStorageType(source);
        StorageType tt = com.obdevo.tv.business.file.FileUtils.getStorageType(target);
        if (type == OperationKind.CUT) {
            String parent = com.obdevo.tv.utils.PathUtils.getParentPath(target);
            if (!TextUtils.isEmpty(parent) && source.startsWith(parent)) {
                type = OperationKind.RENAME;
            }
        }

        switch (type) {
            case COPY:
                op1 = FileOperationFactory.create(OperationType.COPY, st, tt);
                op2 = FileOperationFactory.create(OperationType.DELETE, tt, null);
                f = OperationFactory.create(OperationKind.COPY);
                f.init(new FileOperation[] {op1, op2});
                break;

            case CUT:
                op1 = FileOperationFactory.create(OperationType.COPY, st, tt);
                op2 = FileOperationFactory.create(OperationType.DELETE, st, null);
                op3 = FileOperationFactory.create(OperationType.DELETE, tt, null);
                f = OperationFactory.create(OperationKind.CUT);
                f.init(new FileOperation[] {op1, op2, op3});
                break;

            case RENAME:
                op1 = FileOperationFactory.create(OperationType.RENAME, st, null);
                f = OperationFactory.create(OperationKind.RENAME);
                f.init(new FileOperation[] {op1});
                break;

            case DELETE:
                op1 = FileOperationFactory.create(OperationType.DELETE, st, null);
                f = OperationFactory.create(OperationKind.DELETE);
                f.init(new FileOperation[] {op1});
                break;

            case ZIP:
                f = OperationFactory.create(OperationKind.ZIP);
                f.init(new FileOperation[] {FileOperationFactory.create(OperationType.ZIP, st, null),
                                        FileOperationFactory.create(OperationType.DELETE, tt, null)});
                break;

            default:
                throw new UnsupportedOperationException();
        }

        return f;
    }

    /**
     * The scanner sits in the field only while scanning so cancel() can stop it; the returned
     * expansion becomes the item's pair list.
     */
    private List<SourceTargetPair> analyze(SourceTargetPair item, OperationItem opItem) throws MalformedURLException, SmbException {
        TraceLog.trace("analyse file information");
        scanner = new FileScanner();
        List<SourceTargetPair> items = scanner.analyze(item, opItem);
        scanner = null;
        return items;
    }
}
