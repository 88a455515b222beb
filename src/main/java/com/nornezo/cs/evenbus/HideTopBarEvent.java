/*
 * Carries one flag; the constructor always overwrites the field's default of true.
 */
package com.nornezo.cs.evenbus;

public class HideTopBarEvent {

    private boolean hide = true;

    public HideTopBarEvent(boolean hide) {
        this.hide = hide;
    }

    public boolean isHide() {
        return hide;
    }
}
