package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 14 posters: a large first poster on the left and the other 13 in two rows beside it.
 */
public class StraightLayout14 extends StraightPuzzleLayout {

    public StraightLayout14(int template) {
        super(template, leadColumns(14), 2, leadAndTwoRows(14));
    }
}
