/*
 * Shows a directory or media category in a grid and implements FileBrowserView so a
 * FileInteractionHub can drive it: the hub loads files and pushes them back through setFiles,
 * which posts a refresh task to the UI thread. Category, path and selection mode are read from
 * preferences at start, the same keys LanActivity writes before opening this screen. Two adapters
 * share one grid: the normal one for browsing and a select one swapped in by setLoading(true),
 * with the selected position kept across the swap. Event bus handlers go back or reload in
 * response to path, install and refresh events.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.file.FileBrowserView;
import com.obdevo.tv.business.file.FileItem;
import com.obdevo.tv.business.file.scan.MediaScanner;
import com.obdevo.tv.business.otto.CodeMessageEvent;
import com.obdevo.tv.business.otto.InstallEvent;
import com.obdevo.tv.business.otto.IntValueEvent;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.view.adapter.FileGridAdapter;
import com.obdevo.tv.view.adapter.FileSelectAdapter;
import com.obdevo.tv.view.helper.FileInteractionHub;
import com.obdevo.tv.view.helper.ListPositionCache;
import com.obdevo.tv.view.helper.SelectionMode;
import com.obdevo.tv.view.info.CategoryType;

import java.util.List;

import com.squareup.otto.Subscribe;

/**
 * 文件浏览
 */
public class FileExplorerActivity extends BaseActivity implements FileBrowserView
{
	GridView gridView;
	FileInteractionHub explorerHelper;
	FileGridAdapter adapter;
	private FileSelectAdapter selectAdapter;
	ListPositionCache listHelper;
	// 下部布局
	private View extensionInfo;
	private TextView nameText;
	private TextView sizeText;
	
	// 媒体中心是否有数据，如果是对应类型的空目录，显示为空
	private View emptyView;
	private View scanningView;
	
	private View menuTip;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.xbfile_activity_file_explorer;
	}
	
	@Override
	protected void initViews()
	{
	    // Runs before the views are looked up; it only sets the title click listener.
	    initListeners();
		// 下部布局
		extensionInfo = findViewById(R.id.file_extension_info);
		nameText = (TextView) findViewById(R.id.file_name);
		sizeText = (TextView) findViewById(R.id.file_size);
		
		emptyView = findViewById(R.id.explorer_empty);
        scanningView = findViewById(R.id.scanning);
        menuTip= findViewById(R.id.menu_tip);
		// restoreState calls the hub directly, so it must be created before that call.
		explorerHelper = new FileInteractionHub(this);

		// 初始化gridView
		initGridView();

		// Runs last, after the hub and grid exist; it reads the saved state and updates the title.
		restoreState();
	}


	public void initListeners() {
	    setTitleClickListener(new FileExplorerBackClickListener(this));
	    
	}
	/**
	 * 从上次保存的状态恢复
	 */
	private void restoreState()
	{
		try
		{
			// Stored ordinals index straight into values(); a value out of range throws, the outer
			// catch logs it, and the rest of the restore is skipped.
			int mode = PreferenceStore.getInt("s_f_m", SelectionMode.Normal.ordinal());
			explorerHelper.setMode(SelectionMode.values()[mode]);
			int category = PreferenceStore.getInt("s_category", CategoryType.File.ordinal());
			CategoryType type = CategoryType.values()[category];
			// The empty default is passed through as is; for the Lan category this holds the IP
			// that LanActivity saved.
			String path = PreferenceStore.getString("s_exp_cur_file_path", "");
			explorerHelper.setCategory(type, path);
			updateTitle();
			// For Lan, a background service is started with action 21; a failure there is logged
			// on its own, so the restore itself is not aborted.
			if (type == CategoryType.Lan) {
			    try {
	                Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
	                intent.putExtra("action", 21);
	                AppInitializer.appContext.startService(intent);
	            } catch (Exception e) {
	                ExceptionLogger.logException(e);
	            }
			}
		}
		catch (Exception ex)
		{
			ExceptionLogger.logException(ex);
		}

	}
	

	@Override
	protected void onResume()
	{
		super.onResume();
		// Shows the loading indicator while MediaScanner still has a scan task, then reloads so
		// the list reflects changes made while paused.
		if ( MediaScanner.getInstance().hasScanTask() ) {
		    showLoading();
		}
		// explorerHelper is created in initViews; the check covers a resume before it exists.
		if (explorerHelper!= null) {
		    explorerHelper.reload();
		}
		
		
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // Balances the showLoading that onResume may have called.
	    hideLoading();
	}
	private void initGridView()
	{
		gridView = (GridView) findViewById(R.id.file_list);
		adapter = new FileGridAdapter(this);
		gridView.setAdapter(adapter);
		listHelper = new ListPositionCache(gridView);
		gridView.setOnItemLongClickListener(new FileExplorerItemLongClickListener(this));
		gridView.setOnItemClickListener(new FileExplorerItemClickListener(this));
		gridView.setFocusable(true);
		// Focus starts on the grid so key navigation begins there.
		gridView.requestFocus();
		// itemSelectedListener is a field initializer, so it is already set when the object is
		// constructed, before initViews runs.
		gridView.setOnItemSelectedListener(itemSelectedListener);
	}


	/**
	 * 更新底部的文件名和大小
	 */
	final void updateFileInfo(int position)
	{
	    // The tip and both labels are cleared first, so an out-of-range position or a null item
	    // leaves the bar blank instead of showing the previous file.
	    menuTip.setVisibility(View.GONE);
		nameText.setText("");
		sizeText.setText("");
		if (position < 0 || position >= adapter.getCount())
		{
			return;
		}
		FileItem fileItem = adapter.getItem(position);
		if (fileItem == null)
		{
			return;
		}
		nameText.setText(fileItem.fileName);
		// Directories keep an empty size label; only files get a formatted size, e.g. 1536 bytes
		// shown as about 1.5 KB.
		if (fileItem.isDirectory)
		{
		}
		else
		{
			String formatedFileSize = Formatter.formatFileSize(AppInitializer.appContext, fileItem.fileSize);
			sizeText.setText(formatedFileSize);
		}
	}
	
	/**
	 * 更新选择栏状态
	 */
	private void updateSelectionTitle() {
	    // The selected file count is passed as the argument of the resource format string, and the
	    // menu tip becomes visible while selecting.
	    int count = explorerHelper.getSelectedFiles().size();
        menuTip.setVisibility(View.VISIBLE);
        nameText.setText(String.format(getResources().getString(R.string.xbfile_file_select_bottom_title), count));
        sizeText.setText("");
	}

	/**
	 * 更新标题
	 */
	final void updateTitle()
	{
		String title;
		// Category views show the category name, plus the current path for media categories that
		// have one; plain browsing shows just the path. Example: the Video category at path /a
		// gives the video title followed by " - /a".
		if (explorerHelper.isCategoryView())
		{
			if (explorerHelper.isMediaCategory()&&!TextUtils.isEmpty(explorerHelper.getCurrentPath()))
			{
				title = categoryTitle(explorerHelper.getCategory()) + " - " + explorerHelper.getCurrentPath();
			}
			else
			{
				title = categoryTitle(explorerHelper.getCategory());
			}

		}
		else
		{
			title = explorerHelper.getCurrentPath();
		}
		
		// In Open mode a resource string is appended after " - ".
		if (explorerHelper.getMode() == SelectionMode.Open) {
		    title = title + " - " + getResources().getString(R.string.xbfile_str_item_volume_name_other);
		}

		setTitleText(title);
	}

    private String categoryTitle(CategoryType category)
    {
        // Only the Video, Image, Music and Apk cases set a title; any other category returns null.
        String title = null;
		switch (category)
		{
		    case Video:
		        title = getResources().getString(R.string.xbfile_video_category);
			    break;
		    case Image:
		        title = getResources().getString(R.string.xbfile_image_category);
			    break;
		    case Music:
		        title = getResources().getString(R.string.xbfile_music_category);
			    break;
		    case Apk:
		        title = getResources().getString(R.string.xbfile_apk_category);
			    break;
		}
		return title;
    }

	final void hideScanningView()
	{
	    scanningView.setVisibility(View.GONE);
	}

	private void hideAllViews()
	{
	    scanningView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		extensionInfo.setVisibility(View.GONE);
	}

	/**
	 * true means there is nothing to list. The scanning view replaces the empty message only while
	 * MediaScanner still has a task and a category is shown, since a category can be empty before
	 * scanning ends.
	 */
	void updateListVisibility(boolean emptyVisibility)
	{
		if (emptyVisibility)
		{
		    if (MediaScanner.getInstance().hasScanTask() && explorerHelper.isCategoryView()) {
		        scanningView.setVisibility(View.VISIBLE);
		        emptyView.setVisibility(View.GONE);
		    } else {
		        emptyView.setVisibility(View.VISIBLE);
		        scanningView.setVisibility(View.GONE);
		    }
		    
		    gridView.setVisibility(View.GONE);
		    extensionInfo.setVisibility(View.GONE);
		}
		else
		{
		    gridView.setVisibility(View.VISIBLE);
		    extensionInfo.setVisibility(View.VISIBLE);
		    emptyView.setVisibility(View.GONE);
		    // Focus moves back to the grid whenever it becomes visible.
		    gridView.requestFocus();
		    scanningView.setVisibility(View.GONE);
		}
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}
	
	@Override
	public void setFiles(List<FileItem> files) {
	    // The update goes through runOnUiThread, so the adapter is changed on the UI thread
	    // whichever thread the hub calls from.
	    runOnUiThread(new FileExplorerRefreshTask(this, files));
	}
	

	private void showSelectAdapter() {
	    // Created on the first switch to selection and reused afterwards.
	    if (selectAdapter == null) {
	        selectAdapter = new FileSelectAdapter(this);
	    }
	    // The selected position is read before the adapter swap and set again afterwards, because
	    // setAdapter resets the grid's selection.
	    int pos = gridView.getSelectedItemPosition();
	    // The select adapter takes the items the normal adapter is currently showing.
	    selectAdapter.setItems(adapter.getItems());
	    gridView.setAdapter(selectAdapter);
	    gridView.setSelection(pos);

	    updateSelectionTitle();
	}
	
	private void showNormalAdapter() {
	    int pos = gridView.getSelectedItemPosition();
	    // Switching back refills the normal adapter from the hub's pending files rather than from
	    // the select adapter, then empties the select adapter.
	    adapter.setItems(explorerHelper.getPendingFiles());
	    gridView.setAdapter(adapter);
        gridView.setSelection(pos);
        if (selectAdapter != null) {
            selectAdapter.setItems(null);
        }
        updateFileInfo(pos);
	}
	
	@Override
	public void setLoading(boolean loading)
	{
	    // The flag chooses the adapter: true shows the selection adapter, false returns to normal
	    // browsing.
	    if (loading) {
	        showSelectAdapter();
	    } else {
	        showNormalAdapter();
	       
	    }
		
	}
	/**
	 * 隐藏所有视图并更新标题
	 */
	@Override
	public void showEmpty()
	{
		hideAllViews();
		updateTitle();
	}

	@Override
	public void refresh()
	{
	    // Only the selection bar and the select adapter are refreshed; the normal adapter is left
	    // alone.
	    updateSelectionTitle();
	    if (selectAdapter != null) {
	        selectAdapter.notifyDataSetChanged();
	    }
	}

	@Override
	public List<FileItem> getFiles()
	{
	    // In Select mode the items come from selectAdapter, which must already have been created
	    // by showSelectAdapter. Otherwise null is returned while the empty view is showing, and
	    // the normal adapter's items in all other cases.
	    if (explorerHelper.getMode() == SelectionMode.Select) {
	        return selectAdapter.getItems();
	    } else if ( emptyView.getVisibility() == View.VISIBLE ){
            return null;
        }
        return adapter.getItems();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and Back are consumed by default; only keys that are not handled here go to the
        // superclass.
        boolean handled = true;
         if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu marks the grid's selected position in the hub and opens its options menu; if
            // neither the grid nor the empty view is visible, the key is swallowed with no action.
            if (gridView.getVisibility() == View.VISIBLE
                    || emptyView.getVisibility() == View.VISIBLE) {
                explorerHelper.selectItem(gridView.getSelectedItemPosition());
                explorerHelper.showOptionsMenu();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed when the hub handles it; otherwise the activity's default Back
            // handling runs.
            if (explorerHelper.onBackPressed()) {
                
            } else {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled; 
    }
	
	protected AdapterView.OnItemSelectedListener itemSelectedListener = new FileExplorerItemSelectedListener(this);
	
	
	@Subscribe
    public void onEvent(CodeMessageEvent event) {
        // An event already marked handled is ignored; marking it here means other subscribers that
        // check the flag skip it.
        if (event.isHandled()) {
            return;
        }
        event.markHandled();
        // Code 1 leaves the screen when a category is shown, or when browsing files under the path
        // in the message. For example, message /mnt/usb with current path /mnt/usb/music goes
        // back, while /sdcard stays.
        if (event.code == 1) {
            if (explorerHelper.isCategoryView()) {
                FileExplorerActivity.this.onBackPressed();
            } else if (explorerHelper.getCategory() == CategoryType.File 
                    && explorerHelper.getCurrentPath().startsWith(event.message)) {
                
                FileExplorerActivity.this.onBackPressed();
            }
        }
    }
	
	/**
	 * Apk分类下刷新应用列表
	 */
    @Subscribe
    public void onEvent(InstallEvent event) {
        if (event.isHandled()) {
            return;
        }
        event.markHandled();
        // Only the Apk category reloads, so its app list reflects the install.
        if (explorerHelper != null && CategoryType.Apk == explorerHelper.getCategory()) {
            explorerHelper.reload();
        }
        
    }
	
	// 根据事件值刷新列表或显示加载
    @Subscribe
    public void onEvent(IntValueEvent event) {
        if (event.isHandled()) {
            return;
        }
        event.markHandled();
        // Values 2 and 4 always reload, 1 reloads only in category views, 3 shows the loading
        // indicator, and any other value is ignored.
        switch (event.getValue()) {
            case 1 :
                if (explorerHelper.isCategoryView()) {
                    explorerHelper.reload();
                }
                break;
            case 2 :
                explorerHelper.reload();
                break;
            case 3 :
                showLoading();
                break;
            case 4:
                explorerHelper.reload();
                break;
            default:
                break;
        }
    }
	
	
	
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
