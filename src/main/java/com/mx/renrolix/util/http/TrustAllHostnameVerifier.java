/*
 * Accepts every hostname by returning true, whatever the session holds.
 */
package com.mx.renrolix.util.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllHostnameVerifier implements HostnameVerifier {  
    @Override
    public boolean verify(String hostname, SSLSession session) {  
        return true;  
    }  
}
