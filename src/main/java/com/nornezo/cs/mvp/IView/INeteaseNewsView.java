/*
 * Callbacks for a tabbed news screen: JSON URLs and tab titles keyed by int, category data per tab
 * position and page, a recommended video URL, and failures.
 */
package com.nornezo.cs.mvp.IView;

import android.util.SparseArray;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgram;

public interface INeteaseNewsView extends MvpView {
    void onGetJsonUrls(SparseArray<String> jsonUrlSparseArray);
    void onGetTabTitle(SparseArray<String> titleSparseArray, int position);
    void onGetCatData(CatData catData, int position, int pageNumber);
    void onGetRecVideoUrl(String videoUrl, DemandProgram program, int position);
    void ongetDataFailed(Throwable throwable);
}
