package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 12 posters: a large first poster on the left and the other 11 in two rows beside it.
 */
public class StraightLayout12 extends StraightPuzzleLayout {

    public StraightLayout12(int template) {
        super(template, leadColumns(12), 2, leadAndTwoRows(12));
    }
}
