package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 7 posters: a large first poster on the left and the other 6 in two rows beside it.
 */
public class StraightLayout7 extends StraightPuzzleLayout {

    public StraightLayout7(int template) {
        super(template, leadColumns(7), 2, leadAndTwoRows(7));
    }
}
