/*
 * Mutable holder of one int, which reads 0 until setIsClickBack sets it.
 */
package com.nornezo.cs.evenbus;

public class WasuCurrencyControlEvent {
    private int isClickBack;

    public int getIsClickBack() {
        return isClickBack;
    }

    public void setIsClickBack(int isClickBack) {
        this.isClickBack = isClickBack;
    }
}
