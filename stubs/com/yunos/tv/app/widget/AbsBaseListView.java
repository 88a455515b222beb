// Small working replacement for the YunOS TV focus widgets: layout params of its list items.
package com.yunos.tv.app.widget;

import android.widget.AbsListView;

public class AbsBaseListView {
    public static class LayoutParams extends AbsListView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
