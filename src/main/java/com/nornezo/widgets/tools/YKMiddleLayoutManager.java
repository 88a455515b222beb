package com.nornezo.widgets.tools;

import android.content.Context;

/**
 * The label list's layout manager: keeps the focused label in the middle, as MiddleLayoutManager.
 */
public class YKMiddleLayoutManager extends MiddleLayoutManager {

    public YKMiddleLayoutManager(Context context) {
        super(context);
    }
}
