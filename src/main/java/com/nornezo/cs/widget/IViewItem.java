/*
 * Contract for item views that are filled from one CatData.BaseElement.
 */
package com.nornezo.cs.widget;

import com.nornezo.cs.model.CatData;

public interface IViewItem {
    void setData(CatData.BaseElement baseElement);
}
