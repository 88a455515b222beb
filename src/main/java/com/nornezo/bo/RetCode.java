/*
 * Holds one constant, SUCCESS, equal to 200, for comparison elsewhere.
 */
package com.nornezo.bo;

public class RetCode {
    public static final int SUCCESS = 200;
}
