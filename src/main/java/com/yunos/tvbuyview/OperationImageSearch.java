package com.yunos.tvbuyview;

import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.model.ItemBean;
import com.yunos.tvbuyview.model.SearchError;
import com.yunos.tvbuyview.util.PictureType;

/**
 * The first image's type is a PictureType and the second's a plain String. The two overloads
 * differ only by the isHandleImage flag.
 */
public interface OperationImageSearch {


    /***
     * 通过图片抓取查询是否包含商品
     *
     * @param imgUrlFirst  输入一
     * @param imgTypeFirst
     * @param imgUrlSecond 输入二
     * @param imgTypeSecond
     * @param videoPageUtParams  统计所用的视频页面参数
     */
    void showItemListByImageSearch(String imgUrlFirst, PictureType imgTypeFirst, String imgUrlSecond, String imgTypeSecond, String videoPageUtParams);


    /**
     * 为 {@link #showItemListByImageSearch(String, PictureType, String, String, String)} 的重载方法
     * 可选择是否在上报图片数据之前开启OpenCv进行图像预处理操作
     *
     * @param imgUrlFirst  输入一
     * @param imgTypeFirst
     * @param imgUrlSecond 输入二
     * @param imgTypeSecond
     * @param videoPageUtParams  统计所用的视频页面参数
     * @param isHandleImage true为开启预处理操作
     */

    void showItemListByImageSearch(String imgUrlFirst, PictureType imgTypeFirst, String imgUrlSecond, String imgTypeSecond, String videoPageUtParams,boolean isHandleImage);

    /**
     * 是否启用OpenCV进行图像预处理
     */

    void enableOpenCv(int openCv);

    /***
     * 拦截接口监听
     */
    void setOnInterceptListener(OnInterceptListener interceptListener);

    /***
     * 显示商品列表
     *
     * @param itemBean 
     */
    void showItemList(ItemBean itemBean);

    /***
     * 显示商品详情
     *
     * @param goodItem
     */
    void showItemDetail(GoodItem goodItem);

    /**
     * Set through setOnInterceptListener. onInterceptProcess gets each request's ItemBean, and its
     * return value decides whether that request goes on.
     */
    interface OnInterceptListener {
        /**
         * 每次请求接口都会回调该接口，方便开发者判断是否继续进行请求
         */
        boolean onInterceptProcess(ItemBean itemBean);
        /**
         * Receives the SearchError of a failed search.
         */
        void onSearchFail(SearchError error);
    }
}
