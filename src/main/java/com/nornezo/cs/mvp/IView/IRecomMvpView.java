/*
 * Extends IMainMVPView with callbacks for a top asset list, three body sections that each carry a
 * picture URL, and left, middle and right banners. The middle banner delivers a single
 * AssetsDataModel while the side banners deliver lists, and errors arrive as a base URL and an int
 * code instead of a Throwable.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.mvp.model.AssetsDataModel;

import java.util.List;

public interface IRecomMvpView extends IMainMVPView {

  /**
   * 加载顶部大图
   * @param assetslist
   */
  void getBigDataSuccess(List<AssetsDataModel> assetslist);

  /**
   * 加载轮播图
   */
  void getBody1DataSuccess(String pic_url, List<AssetsDataModel> assetslist);

  /**
   * 加载电影《2》
   */
  void getBody2DataSuccess(String pic_url, List<AssetsDataModel> assetslist);

  /**
   * 加载电影《3》
   */
  void getBody3DataSuccess(String pic_url, List<AssetsDataModel> assetslist);

  /**
   * 接口错误信息
   */
  void getDataError(String baseUrl, int code);
  void showProgress();
  void hideProgress();

  /**
   * 左侧海报集合
   * @param assetslist
   */
  void getBannerLeftSuccess(List<AssetsDataModel> assetslist);

  /**
   * 中部轮播图
   * @param assetsData
   */
  void getBannerMiddleSuccess(AssetsDataModel assetsData);

  /**
   * 右侧海报集合
   * @param assetslist
   */
  void getBannerRightSuccess(List<AssetsDataModel> assetslist);

}
