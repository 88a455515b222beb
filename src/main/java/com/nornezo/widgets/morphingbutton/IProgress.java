/*
 * Declares one callback through which an implementer receives an integer progress value.
 */
package com.nornezo.widgets.morphingbutton;

public interface IProgress {

    public void setProgress(int i);

}
