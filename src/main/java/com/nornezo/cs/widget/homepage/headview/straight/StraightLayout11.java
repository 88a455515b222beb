package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 11 posters: a large first poster on the left and the other 10 in two rows beside it.
 */
public class StraightLayout11 extends StraightPuzzleLayout {

    public StraightLayout11(int template) {
        super(template, leadColumns(11), 2, leadAndTwoRows(11));
    }
}
