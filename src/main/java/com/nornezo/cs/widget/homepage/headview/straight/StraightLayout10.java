package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 10 posters: a large first poster on the left and the other 9 in two rows beside it.
 */
public class StraightLayout10 extends StraightPuzzleLayout {

    public StraightLayout10(int template) {
        super(template, leadColumns(10), 2, leadAndTwoRows(10));
    }
}
