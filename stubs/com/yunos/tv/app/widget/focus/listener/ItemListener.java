// Small working replacement for the YunOS TV focus widgets: an item inside a focusable container.
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;

public interface ItemListener {
    FocusRectParams getFocusParams();

    boolean isScale();

    int getItemWidth();

    int getItemHeight();

    Rect getManualPadding();

    void drawBeforeFocus(Canvas canvas);

    void drawAfterFocus(Canvas canvas);

    boolean isFinished();

    void onFocusStart();

    void onFocusFinished();
}
