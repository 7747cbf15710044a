package com.obdevo.tv.business.ftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.SwitchEvent;
import com.obdevo.tv.business.otto.SwitchState;

import java.io.File;

import unnamed.FileOpener;

/**
 * Stops the FTP server when the volume it serves is unmounted.
 */
class MediaUnmountReceiver extends BroadcastReceiver {
    final FTPServerService service;

    MediaUnmountReceiver(FTPServerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        File root = FileOpener.getRootFile();
        if (data == null || data.getPath() == null || root == null) {
            return;
        }
        if (root.getPath().startsWith(data.getPath())) {
            context.stopService(new Intent(context, FTPServerService.class));
            EventPoster.postEvent(new SwitchEvent(SwitchState.OFF));
        }
    }
}
