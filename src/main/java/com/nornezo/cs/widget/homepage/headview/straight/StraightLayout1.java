package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for one poster filling the whole head view.
 */
public class StraightLayout1 extends StraightPuzzleLayout {

    public StraightLayout1(int template) {
        super(template, 1, 1, new int[][]{{0, 0, 1, 1}});
    }
}
