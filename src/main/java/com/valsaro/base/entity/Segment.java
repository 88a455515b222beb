package com.valsaro.base.entity;

/**
 * One segment of a segmented (m3u8) stream: its start and end in milliseconds. It compares
 * with a play position in milliseconds, so a segment list can be binary-searched for the
 * segment holding a position.
 */
public class Segment implements Comparable<Integer> {

    private final int start;
    private final int end;

    public Segment(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public int compareTo(Integer position) {
        if (position < start) {
            return 1;
        }
        if (position > end) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "Segment[" + start + "," + end + "]";
    }
}
