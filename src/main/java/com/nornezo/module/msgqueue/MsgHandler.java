package com.nornezo.module.msgqueue;

/**
 * Receives the messages posted to MsgQueueModule for the ids it registered. Returning true stops
 * delivery to the other handlers of the same id.
 */
public interface MsgHandler {
    boolean handleMsg(int msgId, int arg1, String strData, Object data);
}
