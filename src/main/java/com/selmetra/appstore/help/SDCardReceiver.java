/*
 * Forwards storage mount and removal broadcasts to a Handler as USB_STATE_MSG messages. The owner
 * constructs it with a Context and Handler, calls registerReceiver, and later calls
 * unRegisterReceiver on the same instance. onReceive strips the file URI down to a path and sets
 * arg1 to USB_STATE_ON or USB_STATE_OFF. It sets obj to a localized toast text, which stays empty
 * for any mount point other than the external card and the four listed USB paths.
 */
package com.selmetra.appstore.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.selmetra.appstore.R;
import com.selmetra.appstore.util.Logo;

public class SDCardReceiver extends BroadcastReceiver 
{
    private static final String LOG = SDCardReceiver.class.getSimpleName();
    
    private Context mContext = null;
    private Handler mHandler = null;
    
    /**
     * Message code carried in what; the ON and OFF values travel in arg1.
     */
    public final static int USB_STATE_MSG = 32;
    public final static int USB_STATE_ON  = 33;
    public final static int USB_STATE_OFF = 34;
    
    public SDCardReceiver(Context context, Handler hanlder) {
        mContext = context;
        mHandler = hanlder;
    }
         
    public void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_CHECKING);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);

        // Media broadcasts carry a file: URI, so the filter needs this scheme or those intents
        // would not match it.
        filter.addDataScheme("file");
        mContext.registerReceiver(this, filter);
    }

    public void unRegisterReceiver() {
        mContext.unregisterReceiver(this);
    }

    @Override 
    public void onReceive(Context context, Intent intent) 
    {
        String pathStr = intent.getData().toString().substring("file://".length());                 
        
        String toastStr = "";
        int msgCmd = 0;      
        
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED) 
                || intent.getAction().equals(Intent.ACTION_MEDIA_CHECKING)) {
            msgCmd = USB_STATE_ON;
            if ("/mnt/sdcard/external_sdcard".equals(pathStr)) {
                toastStr = mContext.getResources().getString(R.string.sdcard_connect);
            } else if ("/mnt/sda4".equals(pathStr) || "/mnt/sdb4".equals(pathStr) 
                    || "/mnt/sdc4".equals(pathStr) || "/mnt/sdd4".equals(pathStr)) {
                toastStr = mContext.getResources().getString(R.string.usb_connect);
            }
        } else {
            // Both eject and removed actions land here and map to OFF.
            msgCmd = USB_STATE_OFF;
            if ("/mnt/sdcard/external_sdcard".equals(pathStr)) {
                toastStr = mContext.getResources().getString(R.string.sdcard_remove);
            } else if ("/mnt/sda4".equals(pathStr) || "/mnt/sdb4".equals(pathStr) 
                    || "/mnt/sdc4".equals(pathStr) || "/mnt/sdd4".equals(pathStr)) {
                toastStr = mContext.getResources().getString(R.string.usb_remove);
            }
        }
        
        String str = intent.getData().getPath() + "|" + intent.getAction();
        Logo.v("Usb", str);
        
        if (mHandler != null) {
            // arg2 is a fixed -1. With a null handler the event is only logged.
            final Message msg = mHandler.obtainMessage(USB_STATE_MSG, msgCmd, -1, toastStr);
            mHandler.sendMessage(msg);
        }
    }
}
