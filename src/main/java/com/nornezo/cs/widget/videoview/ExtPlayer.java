/*
 * Names the four player choices, with Default as the first.
 */
package com.nornezo.cs.widget.videoview;

public enum ExtPlayer {
    Default,
    Sohu,
    Golive,
    RealPlay
}
