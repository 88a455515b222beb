/*
 * Contract for a banner item that builds its view, then binds data by position.
 */
package com.nornezo.widgets.adbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T>  {
    View createView(Context context);
    void UpdateUI(Context context, int position, T data);
}
