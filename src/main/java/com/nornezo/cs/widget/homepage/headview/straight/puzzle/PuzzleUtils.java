/*
 * Factory that turns a theme number into StraightLayout instances implementing PuzzleLayout.
 * getPuzzleLayout returns one layout built with the caller's template value and falls back to a
 * default layout for unknown themes. getAllThemeLayout returns a list built with template 0, which
 * is empty for unknown themes. The two methods share no state and can be called in any order.
 */
package com.nornezo.cs.widget.homepage.headview.straight.puzzle;

import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout1;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout10;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout11;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout12;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout13;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout14;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout15;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout16;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout2;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout3;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout4;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout5;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout6;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout7;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout8;
import com.nornezo.cs.widget.homepage.headview.straight.StraightLayout9;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图工具类
 */

public class PuzzleUtils {

    /**
     * The private constructor keeps the class static-only, so no instance is ever created.
     */
    private PuzzleUtils() {

    }

    /**
     * Get the puzzle layout of the specify theme.
     *
     * @param theme The index of themes.
     * @param template Value passed to the layout's constructor.
     * @return The puzzle layout.
     */
    public static PuzzleLayout getPuzzleLayout(int theme, int template) {
        // Theme values 1 through 16 each select the StraightLayout with the same number, and the
        // template is passed unchanged to its constructor.
        switch (theme) {
            case 1:
                // For example, getPuzzleLayout(3, 5) returns new StraightLayout3(5).
                return new StraightLayout1(template);
            case 2:
                return new StraightLayout2(template);
            case 3:
                return new StraightLayout3(template);
            case 4:
                return new StraightLayout4(template);
            case 5:
                return new StraightLayout5(template);
            case 6:
                return new StraightLayout6(template);
            case 7:
                return new StraightLayout7(template);
            case 8:
                return new StraightLayout8(template);
            case 9:
                return new StraightLayout9(template);
            case 10:
                return new StraightLayout10(template);
            case 11:
                return new StraightLayout11(template);
            case 12:
                return new StraightLayout12(template);
            case 13:
                return new StraightLayout13(template);
            case 14:
                return new StraightLayout14(template);
            case 15:
                return new StraightLayout15(template);
            case 16:
                return new StraightLayout16(template);
            default:
                // Any other theme, such as 0, -1 or 17, falls back to StraightLayout10, so the
                // caller always gets a non-null layout.
                return new StraightLayout10(template);
        }
    }

    /**
     * Get all puzzle layout of the specify theme.
     *
     * @param theme The index of themes.
     * @return All GridLayouts of the theme.
     */
    public static List<PuzzleLayout> getAllThemeLayout(int theme) {
        // The list starts empty and is returned as is when no case matches, so a theme of 0 or 17
        // yields an empty list rather than null.
        List<PuzzleLayout> puzzleLayouts = new ArrayList<>();
        // Unlike getPuzzleLayout there is no default branch, and each case adds exactly one
        // layout, so the result holds zero or one element.
        switch (theme) {
            case 1:
                // Every layout added here is built with template 0, regardless of the theme.
                puzzleLayouts.add(new StraightLayout1(0));
                break;
            case 2:
                puzzleLayouts.add(new StraightLayout2(0));
                break;
            case 3:
                puzzleLayouts.add(new StraightLayout3(0));
                break;
            case 4:
                puzzleLayouts.add(new StraightLayout4(0));
                break;
            case 5:
                puzzleLayouts.add(new StraightLayout5(0));
                break;
            case 6:
                puzzleLayouts.add(new StraightLayout6(0));
                break;
            case 7:
                puzzleLayouts.add(new StraightLayout7(0));
                break;
            case 8:
                puzzleLayouts.add(new StraightLayout8(0));
                break;
            case 9:
                puzzleLayouts.add(new StraightLayout9(0));
                break;
            case 10:
                puzzleLayouts.add(new StraightLayout10(0));
                break;
            case 11:
                puzzleLayouts.add(new StraightLayout11(0));
                break;
            case 12:
                puzzleLayouts.add(new StraightLayout12(0));
                break;
            case 13:
                puzzleLayouts.add(new StraightLayout13(0));
                break;
            case 14:
                puzzleLayouts.add(new StraightLayout14(0));
                break;
            case 15:
                puzzleLayouts.add(new StraightLayout15(0));
                break;
            case 16:
                puzzleLayouts.add(new StraightLayout16(0));
                break;
        }
        // A new list is built on each call, so a caller can change it without affecting later
        // calls.
        return puzzleLayouts;
    }
}
