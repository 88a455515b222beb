/*
 * Mutable holder for the server's listening port and a parallel-connection count; both stay 0
 * until set.
 */
package main.java.com.example.multiscreen.model;

public class WebConfig {
    private int port;
    private int maxParallels;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getMaxParallels() {
        return maxParallels;
    }

    public void setMaxParallels(int maxParallels) {
        this.maxParallels = maxParallels;
    }
}
