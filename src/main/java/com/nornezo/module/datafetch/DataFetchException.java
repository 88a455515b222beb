package com.nornezo.module.datafetch;

/**
 * Thrown by ObjectBase.createFromResponse when a response can not be turned into the model; code
 * and extraMsg are handed to the listener.
 */
public class DataFetchException extends Exception {

    private static final long serialVersionUID = 1L;

    public int code;
    public String extraMsg;

    public DataFetchException(int code, String extraMsg) {
        super(extraMsg);
        this.code = code;
        this.extraMsg = extraMsg;
    }
}
