package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 6 posters: a large first poster on the left and the other 5 in two rows beside it.
 */
public class StraightLayout6 extends StraightPuzzleLayout {

    public StraightLayout6(int template) {
        super(template, leadColumns(6), 2, leadAndTwoRows(6));
    }
}
