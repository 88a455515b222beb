package com.nornezo.widget.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Rectangles of focus frames: where a child sits in its list, how a frame moves between two
 * children, and drawing a frame drawable around a rectangle.
 */
public class UIUtil {

    /**
     * The rectangle of child (a descendant of parent) in parent's coordinates, following the
     * child's current scale, shrunk by inset on each side.
     */
    public static Rect createViewRect(View parent, View child, int inset) {
        Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
        if (parent instanceof ViewGroup && parent != child && child.getParent() != null) {
            try {
                ((ViewGroup) parent).offsetDescendantRectToMyCoords(child, rect);
            } catch (IllegalArgumentException e) {
                rect.offsetTo(child.getLeft(), child.getTop());
            }
        } else {
            rect.offsetTo(child.getLeft(), child.getTop());
        }
        scaleRect(rect, child.getScaleX(), child.getScaleY());
        rect.inset(inset, inset);
        return rect;
    }

    /**
     * The unscaled rectangle of view in its parent's coordinates, or, with a realId, that of the
     * view's descendant with this id (the part of the item the frame goes round).
     */
    public static void getViewRect(View view, Integer realId, Rect rect) {
        if (view == null) {
            return;
        }
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        if (realId == null || realId == -1 || !(view instanceof ViewGroup)) {
            return;
        }
        View real = view.findViewById(realId);
        if (real == null || real == view) {
            return;
        }
        Rect inner = new Rect(0, 0, real.getWidth(), real.getHeight());
        ((ViewGroup) view).offsetDescendantRectToMyCoords(real, inner);
        inner.offset(view.getLeft(), view.getTop());
        rect.set(inner);
    }

    /** Scales rect about its centre, in place. */
    public static void scaleRect(Rect rect, float scaleX, float scaleY) {
        int dx = (int) (rect.width() * (scaleX - 1f) / 2f);
        int dy = (int) (rect.height() * (scaleY - 1f) / 2f);
        rect.set(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
    }

    /** The rectangle factor (0..1) of the way from from to to. */
    public static void calculateFocusPosition(Rect out, Rect from, Rect to, float factor) {
        out.left = (int) (from.left + (to.left - from.left) * factor);
        out.top = (int) (from.top + (to.top - from.top) * factor);
        out.right = (int) (from.right + (to.right - from.right) * factor);
        out.bottom = (int) (from.bottom + (to.bottom - from.bottom) * factor);
    }

    /** The smallest rectangle holding both. */
    public static Rect combineRects(Rect a, Rect b) {
        Rect rect = new Rect(a);
        rect.union(b);
        return rect;
    }

    /** rect grown by padding on each side. */
    public static Rect includPadding(Rect rect, Rect padding) {
        return new Rect(rect.left - padding.left, rect.top - padding.top,
                rect.right + padding.right, rect.bottom + padding.bottom);
    }

    /**
     * Draws drawable over rect; with includePadding the drawable's own padding (its shadow or
     * frame width) lies outside rect.
     */
    public static void drawDrawableAt(Canvas canvas, Rect rect, Drawable drawable, boolean includePadding) {
        if (drawable == null || rect == null) {
            return;
        }
        Rect bounds = rect;
        if (includePadding) {
            Rect padding = new Rect();
            drawable.getPadding(padding);
            bounds = includPadding(rect, padding);
        }
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }
}
