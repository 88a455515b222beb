package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 4 posters: a large first poster on the left and the other 3 in two rows beside it.
 */
public class StraightLayout4 extends StraightPuzzleLayout {

    public StraightLayout4(int template) {
        super(template, leadColumns(4), 2, leadAndTwoRows(4));
    }
}
