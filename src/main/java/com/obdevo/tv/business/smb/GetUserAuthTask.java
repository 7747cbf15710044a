/*
 * Background task that returns the stored {user, password} pair for one address through
 * queryUserCredentials, or null when the address is empty or nothing is stored.
 */
package com.obdevo.tv.business.smb;

import android.text.TextUtils;

import com.obdevo.tv.business.TaskSource;

class GetUserAuthTask implements TaskSource {

    final SmbDeviceManager owner;
    final String ip;
    
    GetUserAuthTask(SmbDeviceManager _owner, String _ip) {
        owner = _owner;
        ip = _ip;
    }
    
    @Override
    public Object produce() {
        return TextUtils.isEmpty(ip) ? null : owner.queryUserCredentials(ip);
    }

}
