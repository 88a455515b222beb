package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 3 posters: a large first poster on the left and the other 2 in two rows beside it.
 */
public class StraightLayout3 extends StraightPuzzleLayout {

    public StraightLayout3(int template) {
        super(template, leadColumns(3), 2, leadAndTwoRows(3));
    }
}
