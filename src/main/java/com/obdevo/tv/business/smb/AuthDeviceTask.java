/*
 * Background task that holds one user, password and address, and returns the SUCCESS or FAILURE
 * code from SmbDeviceManager.verifyDevice when the runner executes it.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.TaskSource;

class AuthDeviceTask implements TaskSource {

    final SmbDeviceManager owner;
    final String user;
    final String password;
    final String ip;
    
    AuthDeviceTask(SmbDeviceManager _owner, String _user, String _password, String _ip) {
        owner = _owner;
        user = _user;
        password = _password;
        ip = _ip;
    }
    
    @Override
    public Object produce() {
        return owner.verifyDevice(user, password, ip);
    }

}
