package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for 16 posters: a large first poster on the left and the other 15 in two rows beside it.
 */
public class StraightLayout16 extends StraightPuzzleLayout {

    public StraightLayout16(int template) {
        super(template, leadColumns(16), 2, leadAndTwoRows(16));
    }
}
