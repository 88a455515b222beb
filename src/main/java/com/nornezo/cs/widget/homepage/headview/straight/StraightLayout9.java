package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 9 posters: a large first poster on the left and the other 8 in two rows beside it.
 */
public class StraightLayout9 extends StraightPuzzleLayout {

    public StraightLayout9(int template) {
        super(template, leadColumns(9), 2, leadAndTwoRows(9));
    }
}
