package com.nornezo.cs.widget.homepage.headview.straight;

import android.graphics.PointF;
import android.graphics.RectF;

import com.nornezo.cs.widget.homepage.headview.straight.puzzle.Area;
import com.nornezo.cs.widget.homepage.headview.straight.puzzle.Line;
import com.nornezo.cs.widget.homepage.headview.straight.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the straight puzzle layouts: the outer bounds are cut into a grid of columns and rows,
 * and each area covers a block of cells given as {column, row, columnSpan, rowSpan}. Areas are
 * kept apart by a gap of 1 % of the width.
 */
public abstract class StraightPuzzleLayout implements PuzzleLayout {
    private static final float GAP_RATIO = 0.01f;

    protected final int template;
    private final int columns;
    private final int rows;
    private final int[][] cells;

    private RectF outerBounds = new RectF();
    private final List<Area> areas = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();
    private final List<Line> outerLines = new ArrayList<>();

    protected StraightPuzzleLayout(int template, int columns, int rows, int[][] cells) {
        this.template = template;
        this.columns = columns;
        this.rows = rows;
        this.cells = cells;
    }

    /**
     * Cells for a poster count of 3 or more: the first poster takes a 2 x 2 block on the left,
     * the others share two rows to its right; with an odd remainder the last poster of the second
     * row is two columns wide.
     */
    protected static int[][] leadAndTwoRows(int count) {
        int rest = count - 1;
        int perRow = (rest + 1) / 2;
        int[][] cells = new int[count][];
        cells[0] = new int[]{0, 0, 2, 2};
        for (int i = 0; i < perRow; i++) {
            cells[1 + i] = new int[]{2 + i, 0, 1, 1};
        }
        for (int i = 0; i < rest - perRow; i++) {
            boolean last = i == rest - perRow - 1;
            cells[1 + perRow + i] = new int[]{2 + i, 1, last && rest % 2 == 1 ? 2 : 1, 1};
        }
        return cells;
    }

    protected static int leadColumns(int count) {
        return 2 + count / 2;
    }

    @Override
    public float width() {
        return outerBounds.width();
    }

    @Override
    public float height() {
        return outerBounds.height();
    }

    @Override
    public Area getArea(int index) {
        return areas.get(index);
    }

    @Override
    public void reset() {
        areas.clear();
        lines.clear();
        outerLines.clear();
    }

    @Override
    public void setOuterBounds(RectF wholeRect) {
        outerBounds = new RectF(wholeRect);
    }

    @Override
    public void layout() {
        reset();
        RectF o = outerBounds;
        float gap = o.width() * GAP_RATIO;
        float cellW = (o.width() - gap * (columns - 1)) / columns;
        float cellH = (o.height() - gap * (rows - 1)) / rows;
        for (int[] c : cells) {
            float left = o.left + c[0] * (cellW + gap);
            float top = o.top + c[1] * (cellH + gap);
            RectF rect = new RectF(left, top, left + c[2] * cellW + (c[2] - 1) * gap,
                    top + c[3] * cellH + (c[3] - 1) * gap);
            areas.add(new Area(rect));
            if (c[0] + c[2] < columns) {
                lines.add(new Line(new PointF(rect.right, rect.top), new PointF(rect.right, rect.bottom)));
            }
            if (c[1] + c[3] < rows) {
                lines.add(new Line(new PointF(rect.left, rect.bottom), new PointF(rect.right, rect.bottom)));
            }
        }
        outerLines.add(new Line(new PointF(o.left, o.top), new PointF(o.right, o.top)));
        outerLines.add(new Line(new PointF(o.left, o.bottom), new PointF(o.right, o.bottom)));
        outerLines.add(new Line(new PointF(o.left, o.top), new PointF(o.left, o.bottom)));
        outerLines.add(new Line(new PointF(o.right, o.top), new PointF(o.right, o.bottom)));
    }

    @Override
    public void update() {
        layout();
    }

    @Override
    public List<Line> getLines() {
        return lines;
    }

    @Override
    public List<Line> getOuterLines() {
        return outerLines;
    }

    @Override
    public Area getOuterArea() {
        return new Area(outerBounds);
    }

    @Override
    public int getAreaCount() {
        return cells.length;
    }
}
