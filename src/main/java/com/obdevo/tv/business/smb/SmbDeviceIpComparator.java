/*
 * Orders devices by the long values IpUtil.ipToLong gives for their addresses, smallest first;
 * scanNetwork uses it to sort fresh scan results.
 */
package com.obdevo.tv.business.smb;

import com.obdevo.tv.bean.smb.SmbDeviceBean;
import com.obdevo.tv.utils.IpUtil;

import java.util.Comparator;

class SmbDeviceIpComparator implements Comparator<SmbDeviceBean> {

    final SmbDeviceManager owner;
    
    SmbDeviceIpComparator(SmbDeviceManager _owner) {
        owner = _owner;
    }
    
    @Override
    public int compare(SmbDeviceBean lhs, SmbDeviceBean rhs) {
        return compareByIp(lhs, rhs);
    }
    
    /**
     * Returns 1 only when lhs's value is strictly greater, otherwise -1. For example, values 5
     * against 3 give 1, while 3 against 5 or 5 against 5 give -1.
     */
    public int compareByIp(SmbDeviceBean lhs, SmbDeviceBean rhs) {
        int re = 1;
        if (IpUtil.ipToLong(lhs.getIp()) > IpUtil.ipToLong(rhs.getIp())) {
            re = 1;
        } else {
            re = -1;
        }
        return re;
    }

}
