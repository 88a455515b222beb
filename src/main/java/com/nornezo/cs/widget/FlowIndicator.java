package com.nornezo.cs.widget;

/**
 * Indicator for a ViewFlow. As a ViewSwitchListener it receives view switches as well as scroll
 * positions.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    
    /**
     * Set the current ViewFlow.
     */
    public void setViewFlow(ViewFlow view);

    /**
     * Notify the indicator that the scroll position has changed.
     * 
     * @param h
     *            Current horizontal scroll origin.
     * @param v
     *            Current vertical scroll origin.
     * @param oldh
     *            Previous horizontal scroll origin.
     * @param oldv
     *            Previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
