/*
 * Task source whose produce runs HttpServer's HTTP self-check and returns its outcome as a boxed
 * Boolean for ServerBusiness.checkAlive.
 */
package com.obdevo.tv.business.server;

import com.obdevo.tv.business.TaskSource;

class ServerAliveCheck implements TaskSource {

    final ServerBusiness business;

    ServerAliveCheck(ServerBusiness business) {
        this.business = business;
    }

    @Override
    public Object produce() {
        return HttpServer.getInstance().checkHealth();
    }
}
