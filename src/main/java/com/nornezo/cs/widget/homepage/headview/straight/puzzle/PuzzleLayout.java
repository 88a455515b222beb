/*
 * Contract for a layout that divides an outer rectangle into indexed areas bounded by lines;
 * PuzzleViewGroup calls reset, setOuterBounds and layout in that order, then reads each area.
 */
package com.nornezo.cs.widget.homepage.headview.straight.puzzle;

import android.graphics.RectF;

import java.util.List;

public interface PuzzleLayout {

    float height();

    float width();

    Area getArea(int index);

    void reset();

    void layout();

    void update();

    List<Line> getLines();

    List<Line> getOuterLines();

    Area getOuterArea();

    int getAreaCount();

    void setOuterBounds(RectF wholeRect);
}
