package com.nornezo.cs.widget.homepage.headview.straight;

/**
 * Head view template for two posters side by side.
 */
public class StraightLayout2 extends StraightPuzzleLayout {

    public StraightLayout2(int template) {
        super(template, 2, 1, new int[][]{{0, 0, 1, 1}, {1, 0, 1, 1}});
    }
}
