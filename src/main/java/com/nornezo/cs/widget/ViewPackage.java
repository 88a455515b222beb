/*
 * Pairs a possibly null View with a list position, and passes id reads and writes through to that
 * view.
 */
package com.nornezo.cs.widget;

import android.view.View;

public class ViewPackage {
    private View view = null;
    private int position;

    public ViewPackage(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        if (view != null) {
            return view.getId();
        }

        // When no view is wrapped, the id reads as -1 and setId does nothing.
        return -1;
    }

    public void setId(int id) {
        if (view != null) {
            view.setId(id);
        }
    }
}
