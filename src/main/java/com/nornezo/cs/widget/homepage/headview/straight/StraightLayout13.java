package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 13 posters: a large first poster on the left and the other 12 in two rows beside it.
 */
public class StraightLayout13 extends StraightPuzzleLayout {

    public StraightLayout13(int template) {
        super(template, leadColumns(13), 2, leadAndTwoRows(13));
    }
}
