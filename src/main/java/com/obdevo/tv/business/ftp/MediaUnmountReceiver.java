package com.obdevo.tv.business.ftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import unnamed.FileOpener;

/** Stops the FTP server when the shared volume is unmounted. */
class MediaUnmountReceiver extends BroadcastReceiver {
    final FTPServerService service;

    MediaUnmountReceiver(FTPServerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getData() == null ? null : intent.getData().getPath();
        File root = FileOpener.getRootFile();
        if (path != null && root != null && root.getPath().startsWith(path)) {
            service.stopServer();
        }
    }
}
