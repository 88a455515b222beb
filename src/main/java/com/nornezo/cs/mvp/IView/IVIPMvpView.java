/*
 * Extends IMainMVPView with left, middle and right banner callbacks and a body callback, each
 * delivering a list of AssetsDataModel, plus a Throwable error callback and progress hooks.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

public interface IVIPMvpView extends IMainMVPView {

  /**左侧大图集合
   * 加载 图片
   * @param assetslist
   */
  void getBannerLeftSuccess(List<AssetsDataModel> assetslist);


  /**
   * 加载中等宽度滚动图集合
   */
  void getBannerMiddleSuccess(List<AssetsDataModel> assetsData);

  /**
   * 加载右侧滚动图片集合
   */
  void getBannerRightSuccess(List<AssetsDataModel> assetslist);


  /**
   * 左侧列表数据获取完成
   * @param assetslist
   */
  void getBodySuccess(List<AssetsDataModel> assetslist);

  /**
   * 接口错误信息
   */
  void getDataError(Throwable e);
  void showProgress();
  void hideProgress();


}
