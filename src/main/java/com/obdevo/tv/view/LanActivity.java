/*
 * Lists SMB devices on the local network in a grid and opens a chosen one in FileExplorerActivity.
 * On start it shows the scanning view and asks SmbDeviceManager for saved devices; DeviceListEvent
 * results then either keep the scanning view with a repeating LanScanTask or show the device grid
 * or the empty view. Clicking a device opens it directly or, when authentication is needed, loads
 * stored credentials for it; showLoginDialog and loginToDevice fill in a login dialog and send its
 * credentials. Opening a device writes the Lan category, the device IP as the path and Normal mode
 * to preferences, which FileExplorerActivity reads when it restores its state.
 */
package com.obdevo.tv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.business.otto.DeviceListEvent;
import com.obdevo.tv.business.smb.SmbDeviceManager;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.view.adapter.PopupMenuAdapter;
import com.obdevo.tv.view.adapter.SmbDeviceAdapter;
import com.obdevo.tv.view.dialog.SmbDialog;
import com.obdevo.tv.view.helper.SelectionMode;
import com.obdevo.tv.view.info.CategoryType;
import com.obdevo.tv.view.info.LanDeviceInfo;
import com.obdevo.tv.view.info.MenuItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import com.squareup.otto.Subscribe;

/**
 * 局域网浏览
 */
public class LanActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private View scanningView;
	private View emptyView;
	
	private GridView smbGrid;
	SmbDeviceAdapter smbAdapter;
	// 登录对话框
	SmbDialog loginDialog;
	EditText usernameEdit;
	EditText passwordEdit;
	Button loginButton;
	
	private Timer scanTimer;
	
	static boolean sScanning = false;
    private PopupWindow menuPopup;

    PopupMenuAdapter menuAdapter;

    /**
     * Built once when the activity is constructed, with its icon and label taken from the
     * application context, and reused each time the menu list is rebuilt.
     */
    private LanDeviceInfo rescanItem = new LanDeviceInfo(MenuItemType.RESCAN, 
            AppInitializer.appContext.getResources()
            .getDrawable(R.drawable.xbfile_rescan), AppInitializer.appContext.getResources().getString(R.string.xbfile_rescan));

	@Override
	protected int getLayoutResId()
	{
		return R.layout.xbfile_activity_lan;
	}

	@Override
	protected void initViews()
	{
		setupViews();
	}

	private void setupViews()
	{
		
		setTitleText(R.string.xbfile_lan_category);
		smbGrid = (GridView) findViewById(R.id.smb_area);
		scanningView = findViewById(R.id.scanning);
		emptyView = findViewById(R.id.explorer_empty);
		smbAdapter = new SmbDeviceAdapter(LanActivity.this);
		
		smbGrid.setAdapter(smbAdapter);
		smbGrid.setOnItemClickListener(LanActivity.this);
		smbGrid.setOnItemLongClickListener(new LanItemLongClickListener(this));
		smbGrid.setFocusable(true);
        smbGrid.requestFocus();
        initPopupMenu();
		
		startScan();
	}
	
	
	
	private void initPopupMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout menuLayout = (LinearLayout) inflater.inflate(R.layout.xbfile_popup_menu, null);
        
        ListView listView = (ListView) menuLayout.findViewById(R.id.menu_list);
        menuAdapter = new PopupMenuAdapter(this);
        menuAdapter.setItems(buildMenuItems());
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new LanItemClickListener(this));

        // The popup size is scaled from 500 by 1080 design units; the last argument makes it
        // focusable so its list can take key events.
        menuPopup = new PopupWindow(menuLayout, ViewScaler.scaleInt(500),
                ViewScaler.scaleVertical(1080), true);
        menuPopup.setOutsideTouchable(true);
        // The background drawable works together with setOutsideTouchable so that a touch outside
        // the popup dismisses it.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0xffffff));
        listView.setOnKeyListener(new LanKeyListener(this, listView));
        ViewScaler.scaleChildren(menuLayout);
    }



    public void showMenu() {
	    // The items are rebuilt on each show, and the popup appears only if there is at least one,
	    // anchored at the end edge of the window.
	    if (!menuPopup.isShowing()) {
	        menuAdapter.setItems(buildMenuItems());
            if (menuAdapter.getCount() > 0) {
                menuPopup.setAnimationStyle(R.style.xbfile_PopupAnimation);
                menuPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.END, 0, 0);
                menuPopup.update();
            }
            
        }
	}
	
	public void dismissMenu() {
	    // A failure while dismissing is logged rather than thrown, so the menu handling goes on.
	    try {
	        if (menuPopup.isShowing()) {
	            menuPopup.dismiss();
	        }
	        
	    } catch (Exception ex) {
	        ExceptionLogger.logException(ex);
	    }
	    
	}



    private List<LanDeviceInfo> buildMenuItems() {
        List<LanDeviceInfo> items = new ArrayList<LanDeviceInfo>();
        items.add(rescanItem);
        return items;
    }



    void handleMenuItem(LanDeviceInfo item) {
        if (item == null) {
            return;
        }
        // RESCAN is the only type handled; any other type does nothing.
        switch (item.getType()) {
            case RESCAN :
                rescan();
                dismissMenu();
                break;
        }
    }
    
    

    
    
    private void rescan() {
        // Polling stops before the scan is cleared, and the result of the clear goes to
        // LanStartServiceCallback.
        stopTimer();
        showScanning();
        SmbDeviceManager.getInstance().clearScan(new LanStartServiceCallback(this));
    }
    
    
    private void startScan() {
        showScanning();
        // The grid is first filled from the saved device history, delivered through
        // LanDeviceListCallback.
        SmbDeviceManager.getInstance().loadHistory(new LanDeviceListCallback(this));
    }

    
	void updateViewState(boolean isTimeOut)
	{
		// isTimeOut true means there are no devices to show: the scanning view stays while the
		// manager is still scanning, and the empty view appears otherwise. false shows and focuses
		// the grid.
		if(isTimeOut && SmbDeviceManager.getInstance().isScanning())
		{
			scanningView.setVisibility(View.VISIBLE);
			smbGrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
		else if(isTimeOut && !SmbDeviceManager.getInstance().isScanning())
		{
			scanningView.setVisibility(View.GONE);
			smbGrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			scanningView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			smbGrid.setVisibility(View.VISIBLE);
			smbGrid.requestFocus();
		}
	}

	final void showLoginDialog(String ip, String userId, String pwd)
	{
		// A new dialog is created on every call; its fields are looked up after show(), and the
		// stored loginButton lets loginToDevice disable it.
		loginDialog = new SmbDialog(LanActivity.this);
		loginDialog.show();
		usernameEdit = (EditText) loginDialog.findViewById(R.id.txt_username);
		passwordEdit = (EditText) loginDialog.findViewById(R.id.txt_password);
		loginButton = (Button) loginDialog.findViewById(R.id.btn_smb_login);
		// Null or empty credentials leave the matching field blank.
		if(!TextUtils.isEmpty(userId))
		{
			usernameEdit.setText(userId);
		}
		if(!TextUtils.isEmpty(pwd))
		{
			passwordEdit.setText(pwd);
		}
		// The IP is bound into the click listener so the login goes to the device that was
		// clicked.
		loginButton.setOnClickListener(new LanLoginClickListener(this, ip));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean ret = true;
		// Menu always opens the popup and is consumed; all other keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			showMenu();
		}
		else
		{
		    ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// If a scan is still running on return, the scanning view and the polling timer are
		// restored.
		if ( SmbDeviceManager.getInstance().isScanning() ) {
		    showScanning();
		    startTimer();
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Pausing hides the loading indicator and stops polling; onResume restarts both if the
        // scan is still going.
        showDeviceList();
        stopTimer();
    }
	
	@Subscribe
    public void onEvent(DeviceListEvent event) {
        if(event.isHandled()){
            return;
        }
        event.markHandled();
        // When the count is 2, the scanning view stays and polling continues; any other count
        // stops polling and shows the devices, or calls updateViewState(true) when the list is
        // null or empty.
        if (event.getCount() == 2) {
            showScanning();
            startTimer();
        } else {
            showDeviceList();
            stopTimer();
            if(event.getDevices() != null && event.getDevices().size() > 0)
            {
                smbAdapter.setItems(event.getDevices());
                smbAdapter.notifyDataSetChanged();
                updateViewState(false);
            }
            else
            {
                // With no devices, updateViewState(true) picks the scanning or the empty view from
                // the manager's current scanning flag.
                updateViewState(true);
            }
        }
	    
	}
	
	/**
	 * Both timer methods share the instance lock; any earlier timer is cancelled, so only one
	 * LanScanTask polls, first at once and then every 2000 ms.
	 */
	private synchronized void startTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        scanTimer = new Timer();
        scanTimer.schedule(new LanScanTask(this), 0, 2000);
    }

    /**
     * scanTimer stays non-null after cancel; startTimer replaces it, and cancelling an already
     * cancelled Timer has no effect.
     */
    final synchronized void stopTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
        }
    }
	
	

    private void showScanning() {
        scanningView.setVisibility(View.VISIBLE);
        smbGrid.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        showLoading();
    }
    
    final void showDeviceList() {
        // Switches to the grid only if the scanning view was up, so an empty view already showing
        // stays; the loading indicator is hidden in both cases.
        if (scanningView.getVisibility() == View.VISIBLE) {
            scanningView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            smbGrid.setVisibility(View.VISIBLE);
        }
        hideLoading();
    }
    
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored while the adapter has no devices.
		if(smbAdapter.getCount() == 0){
			return;
		}
		SmbDeviceBean smbDevice = smbAdapter.getItem(position);
		final String ip = smbDevice.getIp();
		// Devices without authentication open at once; the others first load the stored
		// credentials for that IP.
		if (!smbDevice.isNeedAuth())
		{
		    openExplorer(ip);
		}
		else 
		{
			SmbDeviceManager.getInstance().loadUserAuth(ip, new LanCredentialCallback(this, ip));
		}
		
	}

	final void loginToDevice(String userName, String password, final String ip)
	{
		// The login button stays disabled while authentication runs; it is null if no dialog has
		// been shown yet.
		if (loginButton != null)
		{
			loginButton.setEnabled(false);
		}
		SmbDeviceManager.getInstance().authDevice(userName, password, ip, new LanLoginCallback(this, ip, userName, password));
	}

	// 进入资源管理器
	void openExplorer(String mountPoint)
	{
		try
		{
		    // These three keys are exactly what FileExplorerActivity.restoreState reads: the Lan
		    // category, the device IP as the path, and Normal mode.
		    PreferenceStore.putInt("s_category", CategoryType.Lan.ordinal());
		    PreferenceStore.putString("s_exp_cur_file_path", mountPoint);
		    PreferenceStore.putInt("s_f_m", SelectionMode.Normal.ordinal());
			Intent intent = new Intent(LanActivity.this, FileExplorerActivity.class);
	        startActivity(intent);
	        
		}
		catch (Exception e)
		{
		    ExceptionLogger.logException(e);
		}

	}
}
