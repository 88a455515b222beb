// Small working replacement for the YunOS TV focus widgets: told when the focus frame starts and ends moving.
package com.yunos.tv.app.widget.focus.listener;

import android.view.View;

public interface FocusStateListener {
    void onFocusStart(View view, View parent);

    void onFocusFinished(View view, View parent);
}
