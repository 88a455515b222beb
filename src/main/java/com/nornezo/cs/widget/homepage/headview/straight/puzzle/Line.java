package com.nornezo.cs.widget.homepage.headview.straight.puzzle;

import android.graphics.PointF;

/**
 * A straight edge of a puzzle layout, horizontal or vertical, from start to end: an outer border
 * or a cut between two areas.
 */
public class Line {
    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    private final PointF start;
    private final PointF end;

    public Line(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public PointF start() {
        return start;
    }

    public PointF end() {
        return end;
    }

    public Direction direction() {
        return start.y == end.y ? Direction.HORIZONTAL : Direction.VERTICAL;
    }
}
