package com.sellania.pojo;

import java.io.Serializable;

/**
 * DivX服务器信息: the check and update server addresses of a ticket.
 */
public class DivxServer implements Serializable {

    private String checkServer;
    private String updateServer;

    public DivxServer(String checkServer, String updateServer) {
        this.checkServer = checkServer;
        this.updateServer = updateServer;
    }
}
