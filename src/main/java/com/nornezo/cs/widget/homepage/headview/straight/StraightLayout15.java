package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 15 posters: a large first poster on the left and the other 14 in two rows beside it.
 */
public class StraightLayout15 extends StraightPuzzleLayout {

    public StraightLayout15(int template) {
        super(template, leadColumns(15), 2, leadAndTwoRows(15));
    }
}
