/*
 * Callbacks from an episode view: changing the playing column, vertical scrolling, playing a
 * recommended asset, and load results.
 */
package com.nornezo.cs.viewinterface;

import com.nornezo.cs.model.DemandProgramColumn;

public interface EpisodeInterface {

    void changePlayResource(DemandProgramColumn colum, int position);

    void verticalScrolling(int distance);
    //更新推荐的剧集
    void PlayRecommendAsset(String assetId,int categoryId);
    //获取数据成功
    public void LoadDataSuccess();
    //获取数据失败
    public void onDataError(String responseString, int errCode);
}
