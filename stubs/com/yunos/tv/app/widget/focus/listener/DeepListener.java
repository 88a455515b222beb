// Small working replacement for the YunOS TV focus widgets: a container whose items take focus in turn.
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Rect;

public interface DeepListener extends FocusListener {
    boolean canDeep();

    boolean hasDeepFocus();

    void onFocusDeeped(boolean gainFocus, int direction, Rect previouslyFocusedRect);

    void onItemSelected(boolean selected);

    void onItemClick();
}
