/*
 * Holds a numeric code and a message in two public fields.
 */
package com.ixnoria.sdk;

public class AdData {
    public int code;
    public String msg;
}
