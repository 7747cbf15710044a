/*
 * Handles user actions in a file browser view: loading listings for local folders, LAN shares and
 * media categories, tracking selection, and running copy, cut, rename, delete and unzip jobs
 * through the shared FileOperator. The category, basePath and currentPath fields decide which
 * loader reload() calls and where back navigation stops. Copy and cut only fill the static
 * clipboard; pasteFiles later checks for conflicts and submits the job, then a progress dialog is
 * kept current by polling the operator's stage. pendingOperation and clipboardFiles are static, so
 * every hub instance shares them. The hub also acts as a FileFilter that drops hidden names from
 * category scans.
 */
package com.obdevo.tv.view.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.file.FileBrowserView;
import com.obdevo.tv.business.file.FileCategoryService;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.file.FileListManager;
import com.obdevo.tv.business.file.FileOpener;
import com.obdevo.tv.business.file.FileUtils;
import com.obdevo.tv.business.file.SortType;
import com.obdevo.tv.business.file.interfaces.FileFilter;
import com.obdevo.tv.business.file.opt.FileOperator;
import com.obdevo.tv.business.file.opt.OperationKind;
import com.obdevo.tv.business.file.opt.OperationProgress;
import com.obdevo.tv.business.file.opt.OperationStage;
import com.obdevo.tv.business.file.opt.PathPair;
import com.obdevo.tv.business.file.scan.ScanType;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.business.smb.SmbHelper;
import com.obdevo.tv.umeng.ZipDef;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtil;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.utils.ToastUtils;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.view.VolumeActivity;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.InfoDialog;
import com.obdevo.tv.view.dialog.ProgressDialog;
import com.obdevo.tv.view.info.CategoryType;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileInteractionHub implements FileFilter
{
    /**
     * The view whose current list (getFiles) carries each item's isSelected flag; its activity is
     * the parent for every dialog opened here.
     */
    FileBrowserView browser;
    /**
     * For File and Lan this is the folder or URL being listed; for media categories an empty value
     * means the root listing and a non-empty one is a single folder taken from that listing.
     */
    private String currentPath; // 当前路径
    /**
     * Set only in setCategory; back navigation in File and Lan categories stops once currentPath
     * equals this value.
     */
    private String basePath; // 根路径
    private CategoryType category = CategoryType.File;
    private FileMenuHelper optionsMenu;
    private ProgressDialog operationDialog;
    private InfoDialog infoDialog;
    /**
     * Handed out as the live list by getPendingFiles, not as a copy.
     */
    List<FileItem> selectedFiles = new ArrayList<FileItem>();
    /**
     * Open mode blocks entering Select mode, the options menu and back handling, and makes
     * reload() use a date search.
     */
    private SelectionMode mode = SelectionMode.Normal; // 选择状态类型
    /**
     * Each thread field holds at most one live worker; the start methods only replace it once the
     * previous thread is null or has finished.
     */
    Thread refreshThread;
    Thread sizeThread;

    /**
     * Every job goes through the one FileOperator instance, so its running state, stage and
     * progress are the same for all hubs.
     */
    final FileOperator getOperationManager()
    {
        return FileOperator.getInstance();
    }

    /**
     * Checking isAlive keeps repeated calls from stacking several OperationWatchTask threads.
     */
    final void startRefreshThread()
    {
        if (refreshThread == null || !refreshThread.isAlive())
        {
            refreshThread = new Thread(new OperationWatchTask(this));
            refreshThread.start();
        }
    }

    /**
     * Posted through AppInitializer to the main thread, so PasteTask runs later, not inside this
     * call.
     */
    final void postLoadTask()
    {
        AppInitializer.runOnMainThread(new PasteTask(this));
    }

    /**
     * Same single-thread guard as startRefreshThread, but for the WatchLoopTask worker.
     */
    final void startSizeThread()
    {
        if (sizeThread == null || !sizeThread.isAlive())
        {
            sizeThread = new Thread(new WatchLoopTask(this));
            sizeThread.start();
        }
    }

    /**
     * Like postLoadTask, the OpenSmbTask runs later on the main thread.
     */
    final void postSizeTask()
    {
        AppInitializer.runOnMainThread(new OpenSmbTask(this));
    }

    /**
     * Static, so the last value set by copy, cut, rename or delete in any hub drives isCutMode and
     * the toast that setClipboard shows.
     */
    static OperationKind pendingOperation;

    /**
     * Static list shared across hubs; setClipboard clears and refills it in place, and moveFiles
     * removes entries from it directly.
     */
    static ArrayList<FileItem> clipboardFiles = new ArrayList<FileItem>();

    public FileInteractionHub(FileBrowserView browser)
    {
        this.browser = browser;
    }

    /**
     * File lists currentPath on the device, Lan lists the SMB share, and other categories either
     * run a date-sorted search limited to basePath (Open mode) or go through loadCategory.
     */
    public void reload()
    {
        if (CategoryType.File == getCategory())
        {
            loadLocalFiles();
        }
        else if (CategoryType.Lan == getCategory())
        {
            refreshLan();
        }
        else
        {
            if (getMode() == SelectionMode.Open)
            {
                searchByDate(basePath);
            }
            else
            {
                loadCategory();
            }
        }
    }

    /**
     * For Image or Video with currentPath "/sdcard/DCIM" this returns the category's text plus " -
     * /sdcard/DCIM"; Music and Apk always return only the category text.
     */
    public String getTitle()
    {
        if (category == CategoryType.File || category == CategoryType.Lan)
            return this.currentPath;
        else if (this.isMediaCategory())
            return TextUtils.isEmpty(this.currentPath) ? category.toString()
                    : category.toString() + " - " + this.currentPath;
        return category.toString();
    }

    public String getCurrentPath()
    {
        return currentPath;
    }

    /**
     * Every change, including the empty string used for media roots, is also written to
     * PreferenceStore under "s_exp_cur_file_path".
     */
    void setCurrentPath(String curPath)
    {
        currentPath = curPath;
        PreferenceStore.putString("s_exp_cur_file_path", curPath);
    }

    public boolean isMediaCategory()
    {
        return category == CategoryType.Image || category == CategoryType.Video;
    }

    public String getBasePath()
    {
        return basePath;
    }

    public CategoryType getCategory()
    {
        return category;
    }

    public boolean isCategoryView()
    {
        return category != CategoryType.File && category != CategoryType.Lan;
    }

    /**
     * Returns null when the list is null; an out-of-range position throws inside the try, gets
     * logged, and also yields null, so callers must check.
     */
    public FileItem getFileAt(int position)
    {
        try
        {
            List<FileItem> files = browser.getFiles();
            if (files != null)
                return files.get(position);
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * A null type is ignored. Media and Apk categories start with an empty currentPath, so
     * loadCategory lists all folders; File starts at the normalized base; Lan uses the base URL of
     * the SMB helper for path. A type the switch does not list changes category but leaves both
     * paths as they were.
     */
    public void setCategory(CategoryType categoryType, String path)
    {
        if (categoryType != null)
        {
            category = categoryType;
            switch (categoryType)
            {
                case Video:
                case Music:
                case Image:
                case Apk:
                    basePath = com.obdevo.tv.utils.PathUtils.normalizePath(path);
                    setCurrentPath("");
                    break;
                case File:
                    basePath = com.obdevo.tv.utils.PathUtils.normalizePath(path);
                    setCurrentPath(basePath);
                    break;
                case Lan:
                    basePath = SmbFileServer.getInstance().getSmbHelper(path).getBaseUrl();
                    setCurrentPath(basePath);
                    break;
            }
        }
    }

    /**
     * Reads the static pendingOperation, so it stays true after a cut in any hub until another
     * operation replaces it.
     */
    public boolean isCutMode()
    {
        return pendingOperation == OperationKind.CUT;
    }


    /**
     * Nothing is returned here; the listing arrives later in DirListCallback, which holds this
     * hub.
     */
    private void refreshLan()
    {
        // 异步加载局域网共享文件列表
        SmbFileServer.getInstance().listFilesAsync(currentPath, SortType.name,
                new DirListCallback(this));
    }

    /**
     * 加载SD卡文件
     */
    public void loadLocalFiles()
    {
        // Sorted by name with a null filter, so this hub's accept() is not applied to local
        // listings.
        FileListManager.getInstance().loadFiles(currentPath, SortType.name, null,
                new SearchListCallback(this));
    }

    /**
     * 转换为扫描类型
     */
    public ScanType toScanType(CategoryType categoryType)
    {
        // Music maps to Audio; File, Lan and any other type give null, which makes searchByDate
        // and loadCategory do nothing.
        ScanType scanType = null;
        switch (categoryType)
        {
            case Video:
                scanType = ScanType.Video;
                break;
            case Music:
                scanType = ScanType.Audio;
                break;
            case Image:
                scanType = ScanType.Image;
                break;
            case Apk:
                scanType = ScanType.Apk;
                break;
            default:
                break;
        }
        return scanType;
    }

    /**
     * 按日期查找媒体文件
     */
    public void searchByDate(String filterPath)
    {
        // Passes this hub as the filter, so hidden names are dropped, and filterPath limits the
        // date-sorted scan.
        ScanType scanType = toScanType(getCategory());
        if (scanType != null)
        {
            FileCategoryService.getInstance().loadCategory(scanType, SortType.date, this,
                    filterPath,
                    new ReloadListCallback(this));
        }
    }

    /**
     * 加载媒体文件
     */
    public void loadCategory()
    {
        // Image or Video outside Open mode: an empty currentPath loads every folder of the
        // category by name, otherwise only the one folder in currentPath is scanned with
        // hidden-name filtering. Music, Apk, or any category in Open mode get one flat date-sorted
        // scan with no path limit.
        ScanType scanType = toScanType(getCategory());
        if (scanType != null)
        {
            if (isMediaCategory() && getMode() != SelectionMode.Open)
            {
                if (TextUtils.isEmpty(currentPath))
                    FileCategoryService.getInstance().loadAllCategory(scanType,
                            SortType.name, null,
                            new ListLoadCallback(this));
                else
                    FileCategoryService.getInstance().loadCategoryPaths(scanType,
                            new String[]{currentPath}, SortType.name, this,
                            new ListReloadCallback(this));
            }
            else
            {
                FileCategoryService.getInstance().loadCategory(scanType, SortType.date,
                        this,
                        null,
                        new FileListCallback(this));
            }
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog(String message, String title, View.OnClickListener cancelListener)
    {
        // The dialog cannot be closed by back or an outside touch, so the cancel button and its
        // listener are the only way out; an empty message or title leaves the dialog's own text.
        operationDialog = new ProgressDialog(browser.getActivity());
        operationDialog.setCancelable(false);
        operationDialog.setCanceledOnTouchOutside(false);
        operationDialog.getCancelButton().setOnClickListener(cancelListener);
        if (!TextUtils.isEmpty(message))
            operationDialog.setMessage(message);
        if (!TextUtils.isEmpty(title))
            operationDialog.setTitle(title);
        operationDialog.show();
    }

    /**
     * 显示消息对话框
     */
    void showMessage(String title, String message)
    {
        // The parameter order is swapped on the way through: title goes to the dialog title and
        // message to its body, and the cancel button gets an OperationCancelListener.
        showProgressDialog(message, title, new OperationCancelListener(this));
    }

    /**
     * Clearing the field makes the progress-update methods skip the dialog; any exception thrown
     * while dismissing is logged and swallowed.
     */
    final void dismissProgressDialog()
    {
        try
        {
            if (operationDialog != null)
            {
                if (operationDialog.isShowing())
                    operationDialog.dismiss();
                operationDialog = null;
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Uses cancel rather than dismiss, so the dialog's cancel listener also fires, as Android's
     * Dialog.cancel does.
     */
    final void dismissInfoDialog()
    {
        try
        {
            if (infoDialog != null)
            {
                if (infoDialog.isShowing())
                    infoDialog.cancel();
                infoDialog = null;
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    // ==========================================================================

    public List<FileItem> getSelectedFiles()
    {
        // Builds a new list of the flagged items in display order; it is empty, never null, when
        // nothing is selected or the browser has no list.
        List<FileItem> files = new ArrayList<FileItem>();
        List<FileItem> listFiles = browser.getFiles();
        if (listFiles != null)
        {
            for (FileItem fileInfo : listFiles)
            {
                if (fileInfo.isSelected)
                {
                    files.add(fileInfo);
                }
            }
        }
        return files;
    }

    /**
     * Returns the field itself, so callers that change the list change the hub's state.
     */
    public List<FileItem> getPendingFiles()
    {
        return this.selectedFiles;
    }

    /**
     * Outside Select mode this keeps a single selection: every flag is cleared and only the item
     * at position is marked, while an out-of-range position leaves nothing selected. In Select
     * mode it does nothing, because onItemClick does the toggling there; no refresh is triggered.
     */
    public void selectItem(int position)
    {
        if (getMode() != SelectionMode.Select)
        {
            List<FileItem> files = browser.getFiles();
            if (files != null)
            {
                for (FileItem f : files)
                    f.isSelected = false;
                if (position >= 0 && position < files.size())
                    files.get(position).isSelected = true;
            }
        }
    }

    /**
     * Mode returns to Normal only when the browser has a list, and setMode allows leaving Open
     * this way.
     */
    public void clearSelection()
    {
        List<FileItem> files = browser.getFiles();
        if (files != null)
        {
            for (FileItem f : files)
                f.isSelected = false;
            setMode(SelectionMode.Normal);
        }
    }

    /**
     * Has no effect in Open mode, because setMode refuses the change from Open to Select.
     */
    public void enterSelectMode()
    {
        setMode(SelectionMode.Select);
    }

    // ==========================================================================
    public void onItemClick(int position)
    {
        // In Select mode a click flips the item's flag; otherwise files are opened and folders are
        // entered.
        FileItem currentSelectFile = getFileAt(position);
        if (currentSelectFile == null)
        {
            Log.e("currentSelectFile", "file does not exist on position:" + position);
            return;
        }
        if (getMode() == SelectionMode.Select)
        {
            currentSelectFile.isSelected = !currentSelectFile.isSelected;
            browser.refresh();
        }
        else
        {
            if (!currentSelectFile.isDirectory)
            {
                UmengReporter.reportFileType(this, "open_file",
                        currentSelectFile.fileName, currentSelectFile.isDirectory);
                openFile(currentSelectFile);
            }
            else
            {
                if (isMediaCategory())
                {
                    // In media categories the entry's fileName becomes currentPath as it is,
                    // without joining it to the current path, and loadCategory then scans that
                    // single folder.
                    setCurrentPath(currentSelectFile.fileName);
                    loadCategory();
                }
                else
                {
                    setCurrentPath(this.joinPath(currentPath, currentSelectFile.fileName));

                    if (CategoryType.Lan == getCategory()) // SMB共享文件夹
                    {
                        refreshLan();
                    }
                    else
                    {
                        loadLocalFiles();
                    }
                }
                // The view is cleared at once while the asynchronous load for the new path runs.
                browser.showEmpty();
            }
        }
    }

    /**
     * 新建文件夹
     */
    public void createNewFolder()
    {
        // getUniqueFileName gives a name that does not clash inside currentPath, which is then
        // joined to form the full path. The listing is reloaded whether or not creation worked.
        Context context = AppInitializer.appContext;
        String newDirName = context
                .getString(R.string.xbfile_operation_new_folder_name);
        String practNewDirPath = FileUtil.getUniqueFileName(currentPath, newDirName, true);
        practNewDirPath = PathUtils.joinPath(currentPath, practNewDirPath);
        // 创建文件夹
        boolean isCreateSuc = FileUtil.makeDirs(practNewDirPath);
        if (!isCreateSuc)
            ToastUtils.showToast(context.getString(R.string.xbfile_tip_new_folder_failure));
        else
            ToastUtils.showToast(context.getString(R.string.xbfile_tip_new_folder_success));
        reload();
    }

    /**
     * 打开文件
     */
    private void openFile(FileItem fileInfo)
    {
        // LAN files open through openFileWithFallback with an SmbOpenTask; local ".zip" files are
        // extracted instead of opened; any exception is only logged.
        try
        {
            if (CategoryType.Lan == getCategory())
                FileOpener.openFileWithFallback(browser.getActivity(), fileInfo.filePath,
                        new SmbOpenTask(this, fileInfo));
            else
            {
                boolean zipFile = isZipFile(fileInfo.fileName);
                if (zipFile)
                    unzipFile(fileInfo);
                else
                    FileOpener.openFile(browser.getActivity(), fileInfo.filePath);
            }
        }
        catch (Exception e)
        {
            Log.e("FileInteractionHub", "fail to view file: " + e.toString());
        }
    }

    /**
     * 是否是zip文件
     */
    private boolean isZipFile(String path)
    {
        return path.endsWith(".zip");
    }

    /**
     * 拼接文件路径
     *
     * @param parentPath 父路径
     * @param path       子目录
     */
    private String joinPath(String parentPath, String path)
    {
        if (category == CategoryType.Lan)
            return parentPath + path + File.separator;
        return parentPath + File.separator + path;
    }

    /**
     * 重命名文件或者文件夹
     */
    public boolean renameFile(String newName)
    {
        // Needs exactly one selected item; an unchanged name returns true without starting any
        // job.
        if (TextUtils.isEmpty(newName))
            return false;
        List<FileItem> selFiles = getSelectedFiles();
        if (selFiles == null || selFiles.size() != 1)
            return false;
        // 单个文件命名
        FileItem file = selFiles.get(0);
        if (newName.equals(file.fileName)) // 如果文件名和原名相同，则不做任何操作
            return true;
        // Set before the clipboard is touched, so setClipboard(null) below shows no copy or cut
        // toast.
        pendingOperation = OperationKind.RENAME;
        String path = PathUtils.getParentPath(file.filePath);
        // The new path is the old parent plus newName, with a trailing slash only for SMB folders,
        // the same rule fileExists uses.
        path = PathUtils.joinPathWithTrailingSlash(path, newName, file.isDirectory && file.isSmbFile());
        clearSelection();
        boolean ret = startOperation(selFiles, path, OperationKind.RENAME);
        if (ret)
        {
            // 重新设置剪切板
            showMessage(AppInitializer.appContext.getString(R.string.xbfile_operation_rename),
                    null);
            // If the renamed object is on the clipboard, the clipboard is emptied so a later paste
            // does not use the old path.
            if (!setClipboardIfNotLocked(selFiles))
                setClipboard(null);
            return true;
        }
        return false;
    }

    /**
     * 删除选中的文件
     */
    public boolean deleteSelected()
    {
        // The pending operation becomes DELETE even when nothing is selected, and the method
        // returns false on every path.
        pendingOperation = OperationKind.DELETE;
        List<FileItem> selFiles = getSelectedFiles();
        if (selFiles == null || selFiles.size() == 0)
            return false;
        // At a media root the selected entries are folders, so instead of deleting they are handed
        // to setClipboard, which starts a path scan of those folders.
        if (!isAtMediaRoot()) // 判断是否是媒体文件根目录
        {
            clearSelection();
            deleteFiles(selFiles); // 删除选中的文件或者文件夹
        }
        else
        {
            setClipboard(selFiles); // 把选中文件加入剪切板
            clearSelection();
        }
        return false;
    }

    /**
     * 删除选中的文件或者文件夹
     */
    void deleteFiles(List<FileItem> selFiles)
    {
        // No target path is given, so every pair is submitted without a targetPath; deleted items
        // on the clipboard empty it, like in renameFile.
        if (startOperation(selFiles, null, OperationKind.DELETE))
        {
            showMessage(AppInitializer.appContext.getString(R.string.xbfile_operation_delete),
                    AppInitializer.appContext.getString(R.string.xbfile_operation_calculating));
            if (!setClipboardIfNotLocked(selFiles))
                setClipboard(null); // 删除以后取消粘贴动作
        }
    }

    // ==========================================================================
    public boolean pasteFiles()
    {
        // A return of true can mean only that a confirmation dialog was shown, not that the job
        // ran.
        List<FileItem> pasteFiles = getClipboard();
        boolean needConfirmPaste = false, hasItselfItem = false;
        if (pasteFiles == null || pasteFiles.isEmpty())
            return false;
        for (FileItem file : pasteFiles)
        {
            // One missing source aborts the whole paste with a toast.
            if (!FileUtils.isExistingPath(file.filePath))
            {
                ToastUtils.showToastRes(R.string.xbfile_source_no_exists);
                return false;
            }
            // The trailing slash is kept when the source path ends in a separator, as SMB folder
            // paths do.
            String target = PathUtils.joinPathWithTrailingSlash(currentPath, file.fileName,
                    file.filePath.endsWith(File.separator));
            if (FileUtils.isExistingPath(target))
            {
                needConfirmPaste = true;
                // Pasting "/sdcard/a.txt" into "/sdcard" makes the target equal the source; the
                // loop then stops and skips the remaining existence checks.
                if (file.filePath.equals(target))
                {
                    hasItselfItem = true;
                    break;
                }
            }
        }
        if (!isCutMode())
        {
            if (!needConfirmPaste)
                return copyFiles();

            Resources res = AppInitializer.appContext.getResources();
            // Copy warns about overwriting, or shows a different hint when an item would land on
            // itself.
            String hint = !hasItselfItem ? res
                    .getString(R.string.xbfile_copy_override) : res
                    .getString(R.string.xbfile_copy_hint);
            ConfirmDialog confirm = new ConfirmDialog(browser.getActivity(), hint, res
                    .getString(R.string.xbfile_no), res.getString(R.string.xbfile_yes));
            Button btn_end = confirm.getConfirmButton();
            btn_end.setOnClickListener(new PositiveClickListener(this, confirm));
            btn_end.requestFocus();
            confirm.show();
            return true;
        }
        else
        {
            if (!needConfirmPaste)
                return moveFiles();
            Resources res = AppInitializer.appContext.getResources();
            String hint = res.getString(R.string.xbfile_move_hint);
            ConfirmDialog confirm = new ConfirmDialog(browser.getActivity(), hint, res
                    .getString(R.string.xbfile_cancel), res.getString(R.string.xbfile_replace));
            Button btn_end = confirm.getConfirmButton();
            btn_end.setOnClickListener(new NegativeClickListener(this, confirm));
            // For a move, focus starts on the cancel button, so the default answer is not to
            // replace.
            confirm.getCancelButton().requestFocus();
            confirm.show();
            return true;
        }
    }

    /**
     * 移动文件
     */
    final boolean moveFiles()
    {
        // Walks the static clipboard backwards so removing an item does not shift the ones not yet
        // visited. With clipboard ["/a/x", "/b/y"] and currentPath "/a", x is dropped and only y
        // is moved.
        List<FileItem> pasteFiles = getClipboard();
        for (int i = pasteFiles.size(); i > 0; --i)
        {
            FileItem file = pasteFiles.get(i - 1);
            String target = PathUtils.joinPathWithTrailingSlash(currentPath, file.fileName,
                    file.filePath.endsWith(File.separator));
            if (file.filePath.equals(target))
                pasteFiles.remove(file);
        }
        // When every item is already in this folder the move is refused with a toast.
        if (pasteFiles.size() == 0)
        {
            ToastUtils.showToastRes(R.string.xbfile_tip_cut_failure);
            return false;
        }
        String currentPath = this.currentPath;
        clearSelection();

        if (startOperation(pasteFiles, currentPath, OperationKind.CUT))
        {
            showMessage(AppInitializer.appContext.getString(R.string.xbfile_operation_moving),
                    AppInitializer.appContext.getString(R.string.xbfile_operation_calculating));
            return true;
        }
        return false;
    }

    /**
     * 拷贝或者粘贴文件
     */
    final boolean copyFiles()
    {
        // The clipboard is left as it is, so the same items can be pasted again.
        List<FileItem> pasteFiles = getClipboard();
        String parentDir = this.currentPath;
        clearSelection();
        if (startOperation(pasteFiles, parentDir, OperationKind.COPY))
        {
            showMessage(AppInitializer.appContext.getString(R.string.xbfile_operation_pasting),
                    AppInitializer.appContext.getString(R.string.xbfile_operation_calculating));
            return true;
        }
        return false;
    }

    /**
     * 解压文件
     */
    public boolean unzipFile(FileItem currentSelectFile)
    {
        // The volume holding the archive must have at least size plus a third of size free, in
        // integer math: a 300 MB archive needs 400 MB, otherwise a toast is shown and a zip_error
        // event with NO_DISK is reported.
        long leftFreeSize = (new java.io.File(currentSelectFile.filePath)).getFreeSpace();
        if (leftFreeSize < (currentSelectFile.fileSize + (currentSelectFile.fileSize / 3L)))
        {
            ToastUtils.showToast(browser.getActivity().getResources().getString(R.string.xbfile_file_unzip_no_disk));
            UmengReporter.onKeyValueEvent("zip", "zip_error",
                    ZipDef.ZipErrorMsg.NO_DISK.name());
            return false;
        }
        List<FileItem> listfile = new ArrayList<FileItem>();
        listfile.add(currentSelectFile);

        // The archive's own path is passed as the destination.
        if (startOperation(listfile, currentSelectFile.filePath, OperationKind.ZIP))
        {
            showMessage(AppInitializer.appContext.getString(R.string.xbfile_operation_unzip),
                    AppInitializer.appContext.getString(R.string.xbfile_operation_calculating));
            return true;
        }
        return false;
    }

    /**
     * 执行操作动作
     *
     * @param listfile        操作文件列表
     * @param destinationPath 目标路径
     * @param kind            操作类型
     */
    private boolean startOperation(List<FileItem> listfile, String destinationPath,
                                   OperationKind kind)
    {
        // A null or empty list returns false before the operator is touched.
        if (listfile == null || listfile.size() <= 0)
            return false;
        FileOperator operationManager = getOperationManager();
        List<PathPair> pairs = new ArrayList<PathPair>();
        for (FileItem file : listfile)
        {
            // Items without a path are skipped, yet the remaining list is still submitted even if
            // it ends up empty.
            if (TextUtils.isEmpty(file.filePath))
                continue;
            PathPair pair = new PathPair();
            pair.file = file;
            if (!TextUtils.isEmpty(destinationPath))
            {
                // RENAME uses the destination as the full new path; every other kind appends the
                // item name, with a trailing slash for SMB folders. A null or empty destination,
                // as in delete, leaves targetPath unset.
                pair.targetPath = kind != OperationKind.RENAME ? PathUtils.
                        joinPathWithTrailingSlash(destinationPath, file.fileName, file.isDirectory && file.isSmbFile())
                        : destinationPath;
            }
            pairs.add(pair);
        }

        // The result is whatever submit returns; progress and completion are reported to the
        // FileOperateListener.
        return operationManager.submit(pairs, kind, new FileOperateListener(this));
    }

    /**
     * 复制文件操作
     */
    public void copySelected()
    {
        // pendingOperation is set first so setClipboard shows the copy toast; at a media root the
        // selection is scanned instead of stored.
        pendingOperation = OperationKind.COPY;
        setClipboard(getSelectedFiles());
        clearSelection();
    }

    /**
     * 剪切文件操作
     */
    public void cutSelected()
    {
        // Same order as copySelected, and isCutMode becomes true for the later paste.
        pendingOperation = OperationKind.CUT;
        setClipboard(getSelectedFiles());
        clearSelection();
    }

    /**
     * 全选
     */
    public void selectAll()
    {
        // Marks every item and redraws, but does not switch to Select mode.
        List<FileItem> files = browser.getFiles();
        if (files != null)
        {
            for (FileItem f : files)
                f.isSelected = true;

            browser.refresh();
        }
    }

    /**
     * Clears every flag and redraws without changing the mode, unlike clearSelection.
     */
    public void deselectAll()
    {
        List<FileItem> files = browser.getFiles();
        if (files != null)
        {
            for (FileItem f : files)
                f.isSelected = false;

            browser.refresh();
        }
    }

    /**
     * 重置文件选择
     */
    public void resetSelection()
    {
        // Same as clearSelection, so the mode also returns to Normal.
        clearSelection();
    }

    /**
     * 打开文件信息对话框
     */
    public boolean showInfo()
    {
        // Needs exactly one selected item. Folders show an empty size, and lastModified in
        // milliseconds is formatted as "yyyy-MM-dd HH:mm" in the default time zone.
        List<FileItem> selFiles = getSelectedFiles();
        if (selFiles == null || selFiles.size() != 1)
            return false;

        FileItem fileInfo = selFiles.get(0);
        String size = fileInfo.isDirectory ? "" : Formatter.formatFileSize(
                AppInitializer.appContext, fileInfo.fileSize);
        Date d = new Date(fileInfo.lastModified);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = df.format(d);
        // Any open info dialog is cancelled first, so only one is shown at a time.
        if (infoDialog != null && infoDialog.isShowing())
            infoDialog.cancel();
        infoDialog = InfoDialog.showFileInfo(browser.getActivity(), fileInfo.fileName,
                size, dateStr, fileInfo.filePath, true, new DialogCancelListener(this),
                new ViewCloseClickListener(this));
        return true;
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog()
    {
        // The confirm button gets a PrimaryClickListener, and focus is requested after show so it
        // lands on that button.
        ConfirmDialog confirm = new ConfirmDialog(browser.getActivity(),
                browser.getActivity().getResources()
                        .getString(R.string.xbfile_file_exit_select_title), browser
                .getActivity().getResources()
                .getString(R.string.xbfile_cancel), browser
                .getActivity().getResources()
                .getString(R.string.xbfile_confirm)
        );
        Button btn = confirm.getConfirmButton();
        btn.setOnClickListener(new PrimaryClickListener(this, confirm));
        confirm.show();
        btn.requestFocus();
    }

    /**
     * Returning true means the back press was handled here. Open mode always returns false, and
     * Select mode asks before leaving the selection.
     */
    public boolean onBackPressed()
    {
        if (mode == SelectionMode.Open)
            return false;

        if (mode == SelectionMode.Select)
        {
            showExitDialog();
            return true;
        }

        if (getCategory() == CategoryType.File)
        {
            // Climbs one level with File.getParent until currentPath equals basePath; at the base,
            // or with an empty path, it starts VolumeActivity and finishes the current activity.
            if (!TextUtils.isEmpty(currentPath) && !basePath.equals(currentPath))
            {
                setCurrentPath(new File(currentPath).getParent());
                browser.showEmpty();
                loadLocalFiles();
            }
            else
            {
                try
                {
                    Intent intent = new Intent(browser.getActivity(),
                            VolumeActivity.class);
                    browser.getActivity().startActivity(intent);
                    browser.getActivity().finish();
                }
                catch (Exception e)
                {
                    ExceptionLogger.logException(e);
                }
            }
            // The File category always consumes the back press.
            return true;
        }

        if (isMediaCategory())
        {
            // Inside a media folder back returns to the folder list; at the root it returns false.
            if (!TextUtils.isEmpty(currentPath))
            {
                setCurrentPath("");
                browser.showEmpty();
                this.loadCategory();
                return true;
            }
        }
        else if (CategoryType.Lan == getCategory())
        { // 远程文件
            // SMB paths go up with SmbHelper.getParentPath and stop at the share's base URL.
            if (!TextUtils.isEmpty(currentPath) && !basePath.equals(currentPath))
            {
                setCurrentPath(SmbHelper.getParentPath(currentPath));
                browser.showEmpty();
                this.refreshLan();
                return true;
            }
        }
        return false;
    }

    // ==========================================================================

    public List<FileItem> getClipboard()
    {
        // Returns the shared static list itself; moveFiles changes it through this reference.
        return clipboardFiles;
    }

    /**
     * The clipboard is always cleared first. Normally the items are copied in and a toast matches
     * pendingOperation, with none for rename or delete.
     */
    void setClipboard(List<FileItem> list)
    {
        clipboardFiles.clear();
        // At a media root with a non-empty list the clipboard stays empty, and a scan of the
        // listed folders starts instead.
        if (!isAtMediaRoot() || list == null || list.size() <= 0) // 判断是否是媒体文件根目录
        {
            if (list != null)
            {
                for (FileItem file : list)
                {
                    clipboardFiles.add(file);
                }
            }

            if (pendingOperation == OperationKind.COPY)
                ToastUtils.showToastRes(R.string.xbfile_tip_copy_success);
            else if (pendingOperation == OperationKind.CUT)
                ToastUtils.showToastRes(R.string.xbfile_tip_cut_success);
        }
        else
        {
            ScanType scanType = toScanType(getCategory());
            // A scan already running, or a category with no scan type, drops the request.
            if (scanType == null || scanning)
                return;

            scanning = true;
            String[] paths = new String[list.size()];
            for (int i = 0, length = list.size(); i < length; ++i)
            {
                // At a media root each entry's fileName holds a folder path, the same value
                // onItemClick uses as currentPath.
                paths[i] = list.get(i).fileName;
            }

            FileCategoryService.getInstance().loadCategoryPaths(scanType, paths,
                    SortType.name, this,
                    new OperationResultCallback(this));
        }
    }

    /**
     * Set to true when a media-root scan starts; nothing in this class sets it back to false.
     */
    boolean scanning;

    /**
     * Only one menu is shown at a time, never in Open mode, anchored to the window's decor view.
     */
    public void showOptionsMenu()
    {
        if (optionsMenu == null || !optionsMenu.isShowing())
        {
            if (getMode() != SelectionMode.Open)
            {
                optionsMenu = new FileMenuHelper(browser.getActivity(), this);
                optionsMenu.show(browser.getActivity().getWindow().getDecorView());
            }
        }
    }

    /**
     * Builds the same target path as renameFile and checks whether something already exists there.
     */
    public boolean fileExists(FileItem srcFile, String newName)
    {
        String newPath = PathUtils.getParentPath(srcFile.filePath);
        newPath = PathUtils.joinPathWithTrailingSlash(newPath, newName, srcFile.isDirectory && srcFile.isSmbFile());
        return FileUtils.isExistingPath(newPath);
    }

    // ==========================================================================
    public SelectionMode getMode()
    {
        return mode;
    }

    /**
     * A change from Open to Select is refused. Entering Select calls setLoading(true), leaving it
     * calls setLoading(false), and setting the current mode again does nothing.
     */
    public void setMode(SelectionMode mode)
    {
        if (this.mode != mode)
        {
            if (this.mode == SelectionMode.Open && mode == SelectionMode.Select)
                return;
            if (this.mode == SelectionMode.Select)
                browser.setLoading(false);
            else if (mode == SelectionMode.Select)
                browser.setLoading(true);
            this.mode = mode;
        }
    }

    /**
     * Refreshes the dialog rather than closing it, and only while the operator runs. Copy and cut
     * in the process stage show "(3/10) : b.mp4" when the third of ten files is "/sdcard/a/b.mp4";
     * unzip counts extracted entries instead; delete shows a fixed text.
     */
    final void dismissOperationProgress()
    {
        FileOperator fileOperator = getOperationManager();
        if (fileOperator.isRunning())
        {
            OperationStage stage = fileOperator.getState();
            OperationProgress readProgress = null;
            switch (stage)
            {
                case start:
                case calculate:
                case finish:
                    break;

                case process:
                {
                    OperationKind opKind = fileOperator.getMode();
                    // Without a visible dialog the process stage updates nothing.
                    if (operationDialog == null || !operationDialog.isShowing())
                        break;
                    if (opKind == OperationKind.COPY
                            || opKind == OperationKind.CUT)
                    {
                        int pro = fileOperator.getProgress();
                        operationDialog.setProgressValue(pro);
                        readProgress = fileOperator.getTask();
                        if (readProgress != null)
                        {
                            String filePath = fileOperator.getCurrentFile();
                            if (!TextUtils.isEmpty(filePath))
                            {
                                filePath = PathUtils.getLastPathSegment(filePath);
                                int fileNum = readProgress.getHandledFileCount();
                                int totalNum = readProgress.getTotalCount();
                                String strProgress = String.format("%s (%s/%s) : %s",
                                        AppInitializer.appContext
                                                .getString(R.string.xbfile_operation_handling),
                                        fileNum, totalNum, filePath);
                                operationDialog.setMessage(strProgress);
                            }
                        }
                    }
                    else if (opKind == OperationKind.DELETE)
                    {
                        operationDialog.setMessage(AppInitializer.appContext
                                .getString(R.string.xbfile_operation_delete2));
                    }
                    else if (opKind == OperationKind.ZIP)
                    {
                        int pro = fileOperator.getProgress();
                        operationDialog.setProgressValue(pro);
                        readProgress = fileOperator.getTask();
                        if (readProgress != null)
                        {
                            String itemFilePath = fileOperator.getCurrentFile();
                            if (!TextUtils.isEmpty(itemFilePath))
                            {
                                itemFilePath = PathUtils.getLastPathSegment(itemFilePath);
                                int fileNumZip = readProgress.getHandledZipCount();

                                int totalNumZip = readProgress.getTotalCount();
                                String strProgress = String.format("%s (%s/%s) : %s",
                                        AppInitializer.appContext
                                                .getString(R.string.xbfile_operation_handling),
                                        fileNumZip, totalNumZip, itemFilePath);
                                operationDialog.setMessage(strProgress);
                            }
                        }
                    }
                }
                break;

                case cancel:
                {
                    if (operationDialog != null && operationDialog.isShowing())
                    {
                        String msg = AppInitializer.appContext
                                .getString(R.string.xbfile_operation_canceling);
                        // The canceling text is set only when it differs from what is shown, so
                        // repeated polls do not rewrite the same message.
                        if (!msg.equals(operationDialog.getMessageText()))
                            operationDialog.setMessage(msg);
                    }
                }
                break;

                default:
                    // Any stage not listed above throws, so a new stage value needs a case here.
                    throw new UnsupportedOperationException("");
            }
        }
    }

    /**
     * A lighter version of the loop above: in the process stage it only moves the progress bar,
     * whatever the job kind, and it handles cancel the same way.
     */
    final void updateProgress()
    {
        FileOperator fileOperator = getOperationManager();
        if (fileOperator.isRunning())
        {
            OperationStage stage = fileOperator.getState();
            int pro = 0;
            switch (stage)
            {
                case start:
                case calculate:
                case finish:
                    break;

                case process:
                {
                    fileOperator.getMode();
                    if (operationDialog != null && operationDialog.isShowing())
                    {
                        pro = fileOperator.getProgress();
                        operationDialog.setProgressValue(pro);
                    }
                }
                break;

                case cancel:
                {
                    if (operationDialog != null && operationDialog.isShowing())
                    {
                        String msg = AppInitializer.appContext
                                .getString(R.string.xbfile_operation_canceling);
                        if (!msg.equals(operationDialog.getMessageText()))
                            operationDialog.setMessage(msg);
                    }
                }
                break;

                default:
                    throw new UnsupportedOperationException("");
            }
        }
    }

    /**
     * 判断剪切板中是否不包含所选文件
     */
    private boolean setClipboardIfNotLocked(List<FileItem> selFiles)
    {
        // Sets nothing; it returns false when any selected item is the same object as a clipboard
        // entry and true otherwise, including when either list is empty. Because it compares
        // references, freshly loaded FileItem objects for the same path do not match.
        if (selFiles == null || selFiles.size() == 0)
            return true;
        List<FileItem> files = getClipboard();
        if (files == null || files.size() == 0)
            return true;

        for (FileItem src : selFiles)
        {
            for (FileItem f : files)
                if (src == f)
                    return false;
        }

        return true;
    }

    /**
     * 是否处于媒体分类(图片、视频)的根目录
     */
    private boolean isAtMediaRoot()
    {
        // True for Image or Video with an empty currentPath, where the list shows folders, not
        // files.
        return isMediaCategory() && TextUtils.isEmpty(currentPath);
    }

    /**
     * Used as the filter in category scans, so names PathUtils treats as hidden never reach the
     * list.
     */
    @Override
    public boolean accept(FileItem item)
    {
        return !PathUtils.isHiddenName(item.fileName);
    }
}
