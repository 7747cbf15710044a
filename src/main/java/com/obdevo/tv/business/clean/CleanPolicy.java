/*
 * Enum of three cleaning choices that also implements NotConfusedField.
 */
package com.obdevo.tv.business.clean;

import com.xiaobai.protocol.NotConfusedField;

public enum CleanPolicy implements NotConfusedField {
    
    Clean,
    
    DontClean,
    
    CleanIfUninstall;
    
    

}
