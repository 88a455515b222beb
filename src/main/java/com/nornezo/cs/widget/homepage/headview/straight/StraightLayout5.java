package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 5 posters: a large first poster on the left and the other 4 in two rows beside it.
 */
public class StraightLayout5 extends StraightPuzzleLayout {

    public StraightLayout5(int template) {
        super(template, leadColumns(5), 2, leadAndTwoRows(5));
    }
}
