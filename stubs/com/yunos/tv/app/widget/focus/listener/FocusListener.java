// Small working replacement for the YunOS TV focus widgets: a view that the focus frame can follow.
package com.yunos.tv.app.widget.focus.listener;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

public interface FocusListener {
    FocusRectParams getFocusParams();

    boolean canDraw();

    boolean isAnimate();

    ItemListener getItem();

    boolean isScrolling();

    Params getParams();

    boolean preOnKeyDown(int keyCode, KeyEvent event);

    boolean isFocusBackground();

    Rect getClipFocusRect();
}
