// Small working replacement for the YunOS TV focus widgets: told when the focus frame is drawn.
package com.yunos.tv.app.widget.focus.listener;

import android.view.View;

public interface FocusDrawStateListener {
    void drawStateChanged(View view, boolean draw);
}
