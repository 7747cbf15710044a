/*
 * Screen that switches the FTP server on and off and shows the address clients connect to.
 * Pressing ENTER runs showEmpty, which checks network and storage, then starts or stops
 * FTPServerService and posts a matching SwitchEvent. getActivity redraws the address, button text
 * and instruction visibility from the current server and network state. It stops the server itself
 * when no usable network or address remains. wifiReceiver listens for Wi-Fi state and connectivity
 * broadcasts only between onResume and onPause.
 */
package com.obdevo.tv.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.tv.R;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.SwitchEvent;
import com.obdevo.tv.business.otto.SwitchState;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.NetworkUtil;
import com.obdevo.tv.utils.StorageUtils;
import com.obdevo.tv.utils.ToastUtils;

import java.net.InetAddress;

import unnamed.FtpLogger;
import unnamed.EventRegistry;
import unnamed.FileOpener;

public class RemoteActivity extends BaseActivity
{
    /**
     * Registered with EventRegistry in initViews, onStart and onResume, and unregistered in
     * onPause, onStop and onDestroy.
     */
    public RemoteHandler busListener= new RemoteHandler(this);
    protected FtpLogger logger=new FtpLogger(getClass().getName());
    private TextView ipAddressText;
    private TextView instructionText;
    private TextView instructionPreText;
    private View startStopButton;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.xbfile_activity_remote;
    }

    @Override
    protected void initViews()
    {
        ipAddressText= (TextView)findViewById(R.id.ip_address);
        instructionText= (TextView)findViewById(R.id.instruction);
        instructionPreText= (TextView)findViewById(R.id.instruction_pre);
        startStopButton=findViewById(R.id.start_stop_button);
        startStopButton.setOnClickListener(new RemoteClickListener(this));
        
        setTitleText(R.string.xbfile_remote_category);

        getActivity();
        
        EventRegistry.register(busListener);
        
        startStopButton.setFocusable(true);
        startStopButton.requestFocus();
    }

    /**
     * Toggles the server. The current path is reset first, and nothing happens unless FileOpener's
     * current file is then a directory. Without a usable network it tries to open the system Wi-Fi
     * settings and shows a toast only if that screen cannot be opened. With a network, a running
     * server is stopped; a stopped server is started unless showStorageWarning reports no scan
     * location.
     */
    final void showEmpty() {
        FileOpener.setCurrentPath((String)null);
        if (FileOpener.getCurrent().isDirectory())
        {
            InetAddress addr=null;
            
            try 
            {
                addr = NetworkUtil.getLocalIpv4Address();
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }

            if (!hasNetwork(addr)) {
                if (!refresh()) {
                    ToastUtils.showToastRes(R.string.xbfile_go_settings_wifi);
                }
            } else {
                Context context=getApplicationContext();
                Intent intent=new Intent(context, FTPServerService.class);
                if (!FTPServerService.isServerRunning()) 
                {
                    if(showStorageWarning())
                    {
                        // Returning here means the server is not started and no ON event is
                        // posted.
                        return;
                    }
                    context.startService(intent);
                    EventPoster.post(new SwitchEvent(SwitchState.ON));
                } else {
                    context.stopService(intent);
                    EventPoster.post(new SwitchEvent(SwitchState.OFF));
                }
            }
        }
    }

    /**
     * Opens the system Wi-Fi settings. Returns true if startActivity succeeds and false if it
     * throws, for example ActivityNotFoundException on a device without that screen.
     */
    private boolean refresh() {
        try {
            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        EventRegistry.register(busListener);
        // Rerun so the display matches the server state each time the screen becomes visible.
        getActivity();
    }
    @Override
    public void onResume(){
        super.onResume();
        EventRegistry.register(busListener);
        getActivity();
        
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);  
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
        // Must be matched by exactly one unregisterReceiver in onPause; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        registerReceiver(wifiReceiver, intentFilter);  
    }
    
    @Override
    public void onPause() {
        super.onPause();
        EventRegistry.unregister(busListener);
        
        unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventRegistry.unregister(busListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventRegistry.unregister(busListener);
    }

    /**
     * Created as a field initializer, so it exists before onResume first registers it.
     */
    BroadcastReceiver wifiReceiver = new WifiStatusReceiver(this);
    
    /**
     * hasNetwork and isServerRunning are sampled once at the top. The visibility rules at the end
     * therefore use the running flag from before any stop performed inside this method.
     */
    public void getActivity(){
        logger.log(Log.DEBUG, "Updating UI", true);
        
        InetAddress addr=null;
       
        try 
        {
            addr = NetworkUtil.getLocalIpv4Address();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
        
        boolean networkAvailable = hasNetwork(addr);
        boolean ftpIsRunning = FTPServerService.isServerRunning(); 
        
        if (ftpIsRunning) {
            logger.log(Log.DEBUG, "updateUi: server is running", true);
            
            if (addr != null) 
            {
                String port = ":" + FTPServerService.getPort();
                
                ipAddressText.setText("ftp://" + addr.getHostAddress() + ((FTPServerService.getPort() == 21) ? "" : port));
            } 
            else 
            {
                // A running server with no local IPv4 address cannot be reached, so it is stopped
                // and the address text is cleared.
                Context context=getApplicationContext();
                final Intent intent=new Intent(context, FTPServerService.class);
                context.stopService(intent);
                EventPoster.post(new SwitchEvent(SwitchState.OFF));
                
                ipAddressText.setText("");
            }
        }
        
    	TextView statusText = (TextView)findViewById(R.id.start_stop_button_text);
        if (networkAvailable) {
            statusText.setText(ftpIsRunning ? R.string.xbfile_stop_server : R.string.xbfile_start_server);
        }
        else {
            
            // Asks for the live state rather than using ftpIsRunning, so a server already stopped
            // in the branch above is not stopped and announced a second time.
            if (FTPServerService.isServerRunning())
            {
                Context context=getApplicationContext();
                final Intent intent=new Intent(context, FTPServerService.class);
                context.stopService(intent);
                EventPoster.post(new SwitchEvent(SwitchState.OFF));
            }
            
        	statusText.setText(R.string.xbfile_no_wifi);
        	// All four compound drawables are removed from the button text in the no-network
        	// state.
        	statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        ipAddressText.setVisibility(ftpIsRunning ? View.VISIBLE : View.INVISIBLE);
        instructionText.setVisibility(ftpIsRunning ? View.VISIBLE : View.GONE);
        instructionPreText.setVisibility(ftpIsRunning ? View.GONE : View.VISIBLE);
    }
    
    /**
     * True only when the address is non-null with non-empty text, the active network's type is not
     * TYPE_MOBILE, and the active network reports isAvailable. For example, a valid address over a
     * mobile connection gives false.
     */
    private boolean hasNetwork(InetAddress addr) {
        boolean result = addr != null && !addr.getHostAddress().equals("");
        return result ? (!isWifiConnected() && getFiles()) : result;
    }
    
    private boolean getFiles()
    {
        NetworkInfo info=getActiveNetwork();
        
        return info!=null && info.isAvailable();
    }
    
    private boolean isWifiConnected()
    {
        // Returns true when the active network's type is TYPE_MOBILE, and false when there is no
        // active network.
        NetworkInfo info=getActiveNetwork();
        return info!=null && info.getType()==ConnectivityManager.TYPE_MOBILE;
    }
    
    private NetworkInfo getActiveNetwork()
    {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; both callers check for
        // that.
        NetworkInfo info=connectivity.getActiveNetworkInfo();
        return info;
    }
    
    /**
     * Shows a centered long toast and returns true when StorageUtils finds no scan location for
     * FileOpener's current path; showEmpty then skips the start.
     */
    private boolean showStorageWarning()
    {
        Toast toast;
        if (StorageUtils.getScanLocation(FileOpener.getCurrent().getPath())==null){
            toast=Toast.makeText(this, R.string.xbfile_storage_warning, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only KEYCODE_ENTER toggles the server and consumes the key. Every other key, including
        // KEYCODE_DPAD_CENTER, gets default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) 
        {
            showEmpty();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

	
}
