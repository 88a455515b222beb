package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 8 posters: a large first poster on the left and the other 7 in two rows beside it.
 */
public class StraightLayout8 extends StraightPuzzleLayout {

    public StraightLayout8(int template) {
        super(template, leadColumns(8), 2, leadAndTwoRows(8));
    }
}
