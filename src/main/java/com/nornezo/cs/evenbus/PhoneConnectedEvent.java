/*
 * Pairs a connection flag with an info string, both fixed at construction; getEvenStatus returns
 * the flag.
 */
package com.nornezo.cs.evenbus;

public class PhoneConnectedEvent {

    private boolean isConnect;
    private String info;

    public PhoneConnectedEvent(boolean isConnect, String info) {
        this.isConnect = isConnect;
        this.info = info;
    }

    public boolean getEvenStatus() {
        return isConnect;
    }

    public String getInfo() {
        return info;
    }
}
