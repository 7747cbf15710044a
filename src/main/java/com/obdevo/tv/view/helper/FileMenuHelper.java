/*
 * Builds and runs the context menu for a file browser screen, shown as a popup list on the
 * window's trailing edge. The popup and the menu item objects are created once, in the
 * constructor. Each call to show rebuilds the item list from the browser's category, path, mode,
 * selection and clipboard, so only actions that apply at that moment are listed. Picking a row
 * maps its type to an action that mostly delegates to the browser and then closes the popup.
 * Delete and rename open their own dialogs, whose listeners call back here through the
 * package-visible browser field and canRenameTo.
 */
package com.obdevo.tv.view.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.smb.SmbFileServer;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.FileUtils;
import com.obdevo.tv.utils.PathUtils;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.view.adapter.PopupMenuAdapter;
import com.obdevo.tv.view.dialog.ConfirmDialog;
import com.obdevo.tv.view.dialog.TextInputDialog;
import com.obdevo.tv.view.info.CategoryType;
import com.obdevo.tv.view.info.LanDeviceInfo;
import com.obdevo.tv.view.info.MenuItemType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileOpener;

public class FileMenuHelper implements AdapterView.OnItemClickListener {

    private Activity activity;
    private PopupWindow menuWindow;
    private PopupMenuAdapter menuAdapter;
    /**
     * Package-visible so DeleteDialogClickListener can call deleteSelected on it; every menu
     * decision below queries this object.
     */
    FileInteractionHub browser;

    //menu
    private LanDeviceInfo cutItem;
    /**
     * Each item object is made once and reused across rebuilds; pasteItem's label is rewritten on
     * every build to show the clipboard count.
     */
    private LanDeviceInfo copyItem;
    private LanDeviceInfo pasteItem;
    private LanDeviceInfo deleteItem;
    private LanDeviceInfo renameItem;
    private LanDeviceInfo rescanItem;
    private LanDeviceInfo selectAllItem;
    private LanDeviceInfo selectNoneItem;
    private LanDeviceInfo exitSelectItem;
    private LanDeviceInfo newFolderItem;
    private LanDeviceInfo showInfoItem;
    private LanDeviceInfo selectModeItem;

    /**
     * The whole popup, including a first item list, is built here, so browser must already answer
     * category, path, mode and selection queries.
     */
    public FileMenuHelper(Activity activity, FileInteractionHub browser) {
        this.activity = activity;
        this.browser = browser;
        setupMenuWindow();
    }

    /**
     * Icons and labels come from the application context rather than the activity; the result is
     * one item object per MenuItemType the menu can show.
     */
    private void initMenuItems() {
        cutItem = new LanDeviceInfo(MenuItemType.CUT, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_cut),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_cut));
        copyItem = new LanDeviceInfo(MenuItemType.COPY, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_copy),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_copy));
        pasteItem = new LanDeviceInfo(MenuItemType.PASTE, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_paste),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_paste));
        deleteItem = new LanDeviceInfo(MenuItemType.DELETE, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_delete),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_delete));
        selectModeItem = new LanDeviceInfo(MenuItemType.SELECT_MODE, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_select_mode),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_select_mode));

        renameItem = new LanDeviceInfo(MenuItemType.RENAME, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_rename),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_rename));
        rescanItem = new LanDeviceInfo(MenuItemType.RESCAN, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_rescan),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_rescan));
        selectAllItem = new LanDeviceInfo(MenuItemType.SELECT_ALL, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_select_all),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_select_all));
        selectNoneItem = new LanDeviceInfo(MenuItemType.SELECT_NONE, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_select_none),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_select_none));
        exitSelectItem = new LanDeviceInfo(MenuItemType.EXIT_SELECT, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_cancel),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_exit_select));

        newFolderItem = new LanDeviceInfo(MenuItemType.NEW_FOLDER, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_new_folder),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_new_folder));
        showInfoItem = new LanDeviceInfo(MenuItemType.SHOW_INFO, AppInitializer.appContext.getResources().getDrawable(R.drawable.xbfile_file_info),
                AppInitializer.appContext.getResources().getString(R.string.xbfile_file_info));
    }

    /**
     * Menu items must exist before buildMenuItems runs, so initMenuItems comes first. The adapter
     * is first filled here; show calls setItems again with a fresh list.
     */
    private void setupMenuWindow() {
        initMenuItems();
        LayoutInflater i = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) i.inflate(R.layout.xbfile_popup_menu, null);

        ListView listView = (ListView) layout.findViewById(R.id.menu_list);
        menuAdapter = new PopupMenuAdapter(getContext());
        menuAdapter.setItems(buildMenuItems());

        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);

        // The true flag makes the popup focusable, so its list receives key events from the remote
        // or keyboard; width and height go through ViewScaler first.
        menuWindow = new PopupWindow(layout, ViewScaler.scaleInt(500),
                ViewScaler.scaleVertical(1080), true);
        menuWindow.setOutsideTouchable(true);
        // 0xffffff has zero alpha, so the background is fully transparent; a background drawable
        // is what lets outside touches dismiss a PopupWindow on older platform versions.
        menuWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));

        listView.setOnKeyListener(new ListKeyListener(this, listView));

        ViewScaler.scaleChildren(layout);
    }

    private Context getContext() {
        return activity;
    }

    /**
     * Assembles items in a fixed order: paste, then delete, copy, cut, select mode, rename and
     * info, then new folder, select all or none, exit select and rescan. Example: File category,
     * normal mode, writable root, empty clipboard, one writable non-SMB file selected that is not
     * a media directory gives delete, copy, cut, select mode, rename, info, new folder and rescan.
     */
    public List<LanDeviceInfo> buildMenuItems() {
        List<LanDeviceInfo> items = new ArrayList<LanDeviceInfo>();

        CategoryType category = browser.getCategory();
        List<FileItem> selections = browser.getSelectedFiles();
        String path = browser.getCurrentPath();

        // Categories other than Lan and File stay writable. In Lan, the path counts as writable
        // unless it equals, as a string, the base URL of its SMB helper.
        boolean isWritable = true;
        if (category == CategoryType.Lan) {
            isWritable = !isSmbPathReachable(path);
        } else if (category == CategoryType.File) {
            // In File category, writability is judged on the root file's path, not on the
            // browser's current path.
            File curFile = FileOpener.getRootFile();
            // With no root file the list is empty, so show leaves the popup closed.
            if (curFile == null) {
                return items;
            }
            isWritable = FileUtils.isWritablePath(curFile.getPath());
        }

        // Paste is offered only outside select mode and outside the category view, and only when
        // the target is writable and canPasteHere agrees.
        if (browser.getMode() != SelectionMode.Select
                && !browser.isCategoryView()) {
            if (canPasteHere() && isWritable) {
                Resources r = AppInitializer.appContext.getResources();
                String paste = r.getString(R.string.xbfile_paste);
                List<FileItem> selected = browser.getClipboard();
                // Example: with three clipboard entries the label becomes the paste text followed
                // by 3 and the unit text in parentheses.
                if (selected != null && selected.size() > 0) {
                    paste = String.format("%s(%d%s)", paste, selected.size(),
                            r.getString(R.string.xbfile_file_unit));
                }
                // The shared item is relabelled on every build, so a count from an earlier build
                // never lingers.
                pasteItem.setName(paste);
                items.add(pasteItem);
            }
        }

        if (selections != null && selections.size() > 0) {

            // Only the first selected file decides the media-directory check below.
            FileItem file = selections.get(0);

            // edit
            if (isWritable) {
                if (allSelectedAccessible()) {
                    items.add(deleteItem);
                }
            }
            if (hasSelection()) {
                items.add(copyItem);
            }
            if (isWritable && canCutSelection()) {
                items.add(cutItem);
            }

            if (browser.getMode() != SelectionMode.Select) {
                items.add(selectModeItem);
            }

            // In a media category, a directory as the first selection hides both rename and info;
            // outside media categories they depend only on their own checks.
            if (!browser.isMediaCategory() || !file.isDirectory) {
                if (isWritable
                        && browser.getMode() != SelectionMode.Select
                        && canRename()) {
                    items.add(renameItem);
                }
                if (category != CategoryType.Lan) {
                    if (canShowInfo()) {
                        items.add(showInfoItem);
                    }
                }
            }
        }

        // New folder does not depend on the selection; it needs File category and a mode other
        // than select.
        if (category != CategoryType.Lan) {
            if (canCreateFolder()) {
                items.add(newFolderItem);
            }
        }

        // select all & none select
        if (browser.getMode() == SelectionMode.Select) {
            // Counts are compared, not contents: 5 selected of 5 pending shows select none, 4 of 5
            // shows select all.
            if (browser.getSelectedFiles().size() == browser.getPendingFiles()
                    .size()) {
                items.add(selectNoneItem);
            } else {
                items.add(selectAllItem);
            }
        }

        if (browser.getMode() == SelectionMode.Select) {
            items.add(exitSelectItem);
        }

        // Rescan is offered outside select mode in every category except Lan.
        if (browser.getMode() != SelectionMode.Select
                && category != CategoryType.Lan) {
            items.add(rescanItem);
        }
        return items;
    }

    /**
     * path must be non-null; the SMB helper is looked up for this same path and only an exact
     * string match returns true.
     */
    private boolean isSmbPathReachable(String path) {
        return path.equals(SmbFileServer.getInstance().getSmbHelper(path).getBaseUrl());
    }

    /**
     * Rebuilds the items on every call so the menu reflects the latest state; an empty list leaves
     * the popup closed. The anchor supplies only the window, and the popup is pinned to the
     * trailing edge with zero offsets.
     */
    public void show(View anchor) {

        menuAdapter.setItems(buildMenuItems());
        if (menuAdapter.getCount() > 0) {
            menuWindow.setAnimationStyle(R.style.xbfile_PopupAnimation);
            menuWindow.showAtLocation(anchor, Gravity.END, 0, 0);
            menuWindow.update();
        }
    }

    public boolean isShowing() {
        return menuWindow.isShowing();
    }

    /**
     * Exceptions from dismissing are logged and swallowed, so the many callers below need no guard
     * of their own.
     */
    public void dismiss() {
        try {
            menuWindow.dismiss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Cut, copy and paste each hand the work to the browser first and close the popup afterwards.
     */
    public void cut() {
        browser.cutSelected();
        dismiss();
    }

    public void copy() {
        browser.copySelected();
        dismiss();
    }

    public void paste() {
        browser.pasteFiles();
        dismiss();
    }

    /**
     * Needs exactly one selected file; otherwise it returns without closing the popup. The dialog
     * starts with the current name, and RenameListener checks each entry through canRenameTo,
     * which performs the rename itself.
     */
    public void rename() {
        List<FileItem> selections = browser.getSelectedFiles();
        if (selections == null || selections.size() != 1) {
            return;
        }
        final FileItem selectItem = selections.get(0);
        TextInputDialog renameDialog = new TextInputDialog(activity,
                AppInitializer.appContext.getString(R.string.xbfile_rename),
                AppInitializer.appContext
                        .getString(R.string.xbfile_operation_rename_message),
                selectItem.fileName, new RenameListener(this, selectItem));
        renameDialog.show();
        dismiss();
    }

    /**
     * The rename is attempted only when browser.fileExists reports no clash; the result of
     * renameFile is returned, so true means the file was renamed, not merely that it may be.
     */
    boolean canRenameTo(FileItem fileItem, String fileName) {
        return !browser.fileExists(fileItem, fileName) && browser.renameFile(fileName);
    }

    /**
     * The confirm button runs DeleteDialogClickListener, and it gets focus before the dialog shows
     * so it is the focused button when the dialog appears. The menu closes right away while the
     * dialog stays open.
     */
    private void confirmDelete() {

        Resources r = AppInitializer.appContext.getResources();
        String title = r.getString(R.string.xbfile_delete_hint);
        ConfirmDialog dialog = new ConfirmDialog(
                getContext(),
                title,
                r.getString(R.string.xbfile_cancel),
                r.getString(R.string.xbfile_delete));
        Button okButton = dialog.getConfirmButton();
        okButton.setOnClickListener(new DeleteDialogClickListener(this, dialog));

        okButton.requestFocus();
        dialog.show();
        dismiss();
    }

    /**
     * Sends rescan requests to BackgroundService as intent extras: one request at the volume base
     * path, two from a subfolder (a folder scan, then a second request with its own action code),
     * and one carrying the scan type's ordinal for other categories. Start failures are logged and
     * the popup still closes.
     */
    private void rescan() {

        CategoryType category = browser.getCategory();
        if (category == CategoryType.File) {
            // String equality with the base path decides whether the whole volume or only the
            // current folder is scanned.
            if (browser.getCurrentPath().equals(browser.getBasePath())) {
                //volume scanner
                try {
                    Intent intent = new Intent(AppInitializer.appContext,
                            BackgroundService.class);
                    intent.putExtra("action", 2);
                    intent.putExtra("scan_volume_path", browser.getBasePath());

                    AppInitializer.appContext.startService(intent);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            } else {
                //folder scanner
                try {
                    Intent intent = new Intent(AppInitializer.appContext,
                            BackgroundService.class);
                    intent.putExtra("action", 4);
                    intent.putExtra("scan_volume_path", browser.getBasePath());
                    intent.putExtra("scan_path", browser.getCurrentPath());

                    AppInitializer.appContext.startService(intent);
                    Intent i = new Intent(AppInitializer.appContext,
                            BackgroundService.class);
                    i.putExtra("action", 7);
                    AppInitializer.appContext.startService(i);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        } else {
            try {
                Intent intent = new Intent(AppInitializer.appContext,
                        BackgroundService.class);
                intent.putExtra("action", 6);

                // The scan type travels as an ordinal, so the receiving side has to map it back
                // using the same enum order.
                intent.putExtra("scan_type", browser.toScanType(category)
                        .ordinal());
                AppInitializer.appContext.startService(intent);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
        dismiss();
    }

    /**
     * Reports the clicked item's type name, upper-cased, under the menu_index event with the key
     * index.
     */
    private void logMenuClick(LanDeviceInfo item) {
        final String MENU_INDEX = "menu_index";

        UmengReporter.onKeyValueEvent(MENU_INDEX, "index", item.getType().name().toUpperCase());
    }

    /**
     * Null items are ignored. Every click is reported before it is handled. Cut, copy, paste,
     * delete, rename and rescan close the popup inside their own methods, and the remaining cases
     * close it here.
     */
    private void onMenuItemSelected(LanDeviceInfo item) {
        if (item == null)
            return;
        logMenuClick(item);

        switch (item.getType()) {
            case CUT:
                cut();
                break;

            case COPY:
                copy();
                break;

            case PASTE:
                paste();
                break;

            case DELETE:
                confirmDelete();
                break;

            case RENAME:
                rename();
                break;

            case RESCAN:
                rescan();
                break;
            case SELECT_ALL:
                browser.selectAll();
                dismiss();
                break;
            case SELECT_NONE:
                browser.deselectAll();
                dismiss();
                break;
            case EXIT_SELECT:
                browser.resetSelection();
                dismiss();
                break;
            case NEW_FOLDER:
                browser.createNewFolder();
                dismiss();
                break;
            case SHOW_INFO:
                browser.showInfo();
                dismiss();
                break;
            case SELECT_MODE:
                browser.enterSelectMode();
                dismiss();
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions outside the adapter's current range are ignored.
        if (position >= 0 && position < menuAdapter.getCount()) {
            LanDeviceInfo item = menuAdapter.getItem(position);
            onMenuItemSelected(item);
        }
    }

    /**
     * Cut needs a non-empty selection whose files are each writable or on SMB.
     */
    private boolean canCutSelection() {
        boolean can = hasSelection();
        return can ? allSelectedAccessible() : can;
    }

    /**
     * Refused when the clipboard is empty or the current path is inside or equal to any clipboard
     * entry. When cutting, at least one entry's parent must also fail PathUtils.isSubPath against
     * the current path.
     */
    private boolean canPasteHere() {
        List<FileItem> selectItems = browser.getClipboard();
        if (selectItems == null || selectItems.size() == 0) {
            return false;
        }

        String targetPath = browser.getCurrentPath();

        boolean can = true;
        for (FileItem file : selectItems) {
            // Example: target /a/b with clipboard entry /a gives /a/b/ starting with /a/, so paste
            // is refused.
            if (isSubPath(targetPath, file.filePath)) {
                can = false;
                break;
            }
        }

        // when cutting, at least one item must come from outside the target folder
        if (can && browser.isCutMode()) {
            can = false;
            for (FileItem file : selectItems) {
                if (!PathUtils.isSubPath(PathUtils.getParentPath(file.filePath), targetPath)) {
                    can = true;
                    break;
                }
            }
        }
        return can ? !hasRestrictedFiles(selectItems) : can;
    }

    private boolean hasSelection() {
        List<FileItem> selectItems = browser.getSelectedFiles();
        return selectItems != null && selectItems.size() > 0 ? !hasRestrictedFiles(selectItems)
                : false;
    }

    private boolean hasRestrictedFiles(List<FileItem> selectItems) {
        return false;
    }

    /**
     * True when currentPath lies inside selectPath or equals it. A separator is appended to both
     * so that sibling prefixes don't match: /a/bc/ does not start with /a/b/. Null or empty input
     * gives false.
     */
    private boolean isSubPath(String currentPath, String selectPath) {
        if (TextUtils.isEmpty(selectPath) || TextUtils.isEmpty(currentPath)) {
            return false;
        }

        if (!currentPath.endsWith(File.separator)) {
            currentPath += File.separator;
        }

        if (!selectPath.endsWith(File.separator)) {
            selectPath += File.separator;
        }

        return currentPath.startsWith(selectPath);
    }

    /**
     * Rename needs exactly one selected file that is writable or on SMB.
     */
    private boolean canRename() {
        List<FileItem> selectItems = browser.getSelectedFiles();
        return selectItems != null && selectItems.size() == 1 ? selectItems
                .get(0).isWritable || selectItems.get(0).isSmbFile() : false;
    }

    /**
     * Starts from hasSelection, so an empty or null selection gives false; after that every
     * selected file must be writable or on SMB.
     */
    private boolean allSelectedAccessible() {
        boolean all = hasSelection();
        if (all) {
            List<FileItem> items = browser.getSelectedFiles();
            if (items != null) {
                for (FileItem file : items) {
                    if (!(file.isWritable || file.isSmbFile())) {
                        all = false;
                        break;
                    }
                }
            }
        }

        return all;
    }

    /**
     * Info needs exactly one selected file that is not on SMB, and the browser must be outside
     * select mode.
     */
    private boolean canShowInfo() {
        List<FileItem> selectItems = browser.getSelectedFiles();
        return selectItems != null && selectItems.size() == 1 ? (browser
                .getMode() != SelectionMode.Select)
                && !selectItems.get(0).isSmbFile() : false;
    }

    private boolean canCreateFolder() {
        return browser.getCategory() == CategoryType.File
                && (browser.getMode() != SelectionMode.Select);
    }
}
