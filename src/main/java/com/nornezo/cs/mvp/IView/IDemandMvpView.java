/*
 * Extends IMainMVPView with four numbered body callbacks, each passing one picture URL together
 * with its asset list, plus an error callback taking a Throwable and paired progress show and hide
 * calls.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

public interface IDemandMvpView extends IMainMVPView {

  /**
   * 加载 图片
   * @param pic_url
   * @param assetslist
   */
  void getBody1DataSuccess(String pic_url, List<AssetsDataModel> assetslist);


  /**
   * 加载轮播图
   */
  void getBody2DataSuccess(String pic_url, List<AssetsDataModel> assetslist);

  /**
   * 加载电影《2》
   */
  void getBody3DataSuccess(String pic_url, List<AssetsDataModel> assetslist);

  /**
   * 加载电影《3》
   */
  void getBody4DataSuccess(String pic_url, List<AssetsDataModel> assetslist);

  /**
   * 接口错误信息
   */
  void getDataError(Throwable e);
  void showProgress();
  void hideProgress();


}
