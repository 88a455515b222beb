// Small working replacement for the YunOS TV focus widgets: told when an item of a list is selected or left.
package com.yunos.tv.app.widget.focus.listener;

import android.view.View;

public interface ItemSelectedListener {
    void onItemSelected(View view, int position, boolean isSelected, View parent);
}
