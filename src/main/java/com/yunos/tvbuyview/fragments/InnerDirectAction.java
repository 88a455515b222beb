package com.yunos.tvbuyview.fragments;

import android.content.Context;

import com.yunos.tvbuyview.model.GoodItem;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.zalriria.tvgame.ZalriRiaGameImp;

import java.util.List;

/**
 * The shopping overlay's host as its pages see it: the pages it shows (list, detail, SKU, login, address,
 * pay, messages), the data they share (goods, item detail, buy type) and its settings.
 */
public interface InnerDirectAction {
    Context getContext();

    String getAppKey();

    String getDeviceModel();

    String getTitle();

    /** Id and title of the item whose detail is shown. */
    String getItemId();

    String getItemName();

    int getDisplayPixel();

    int getFloatLayerBackground();

    boolean isHorizontalLayout();

    void setOrientation(boolean isHorizontalLayout);

    /** 55 add to bag, 56 buy now, 57 one-key add to bag. */
    int getTypeAddBagOrBuy();

    List<GoodItem> getGoodList();

    TBDetailResultV6 getSkuDetail();

    int getIntoDetailFromListPosition();

    void setIntoDetailFromListPosition(int position);

    ZalriRiaGameImp getZalriRiaGameImp();

    void showGoodList(List<GoodItem> goods);

    void showGoodDetail(GoodItem good);

    void showSkuDialog(int typeAddBagOrBuy);

    void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int typeAddBagOrBuy);

    void showAddressDialog(String buildOrderData);

    void showFinalPay(String params, String price, String payId);

    void showReDirectDialog();

    void showDetailErrorPage();

    void showTvGame(String gameId);

    void showMessage(int type, String message);

    void businessAddBag(String itemId, int quantity, String skuId, String exParams);

    void businessOneKeyAddBag(GoodItem good);

    boolean backToGoodListPage();

    void backToGoodDetailPage();

    void backToGoodSkuPage();

    boolean dispatchBackPress(boolean fromKey);

    void disappear(boolean animate);
}
