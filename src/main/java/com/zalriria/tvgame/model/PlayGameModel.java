/*
 * Fetches a game's coupon list and performs lottery draws through the shared AlibcMtop client,
 * turning JSON replies into entity objects for listener callbacks. Each public method builds a
 * request object, wraps the reply handling in an anonymous NetworkRequestListener and passes both
 * to sendRequest. Results therefore arrive later through OnPlayGameCouponListener or
 * OnPlayGameLotteryListener, never as return values. For a winning product draw, the first item's
 * price, discount, sold count and postage are reformatted into display strings on a ZTCItem. Every
 * callback checks its listener for null, so passing null simply discards the result.
 */
package com.zalriria.tvgame.model;

import com.alibaba.baichuan.android.trade.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkResponse;
import com.google.gson.Gson;
import com.zalriria.common.base.BaseModel;
import com.zalriria.tvgame.entity.GameDetail;
import com.zalriria.tvgame.entity.Lottery;
import com.zalriria.tvgame.entity.ZTCItem;
import com.zalriria.tvgame.interfa.IPlayGameModel;
import com.zalriria.tvgame.listener.OnPlayGameCouponListener;
import com.zalriria.tvgame.listener.OnPlayGameLotteryListener;
import com.zalriria.tvgame.request.RequestGameDetail;
import com.zalriria.tvgame.request.RequestLottery;
import com.zalriria.tvgame.utils.TvGameLog;

import java.text.DecimalFormat;

public class PlayGameModel extends BaseModel implements IPlayGameModel {
    private static final String TAG = "PlayGameModel";
    private Gson gson;
    /**
     * Used for every lottery item. The pattern puts a currency prefix before at most two decimals
     * and drops trailing zeros, so 19.9 gives the prefix plus 19.9, and 20.0 gives the prefix plus
     * 20.
     */
    private DecimalFormat format = new DecimalFormat("\u00a5#.##");

    public PlayGameModel() {
        gson = new Gson();
    }

    @Override
    public void doCouponList(String gameId, OnPlayGameCouponListener onPlayGameCouponListener) {
        AlibcMtop mgr = AlibcMtop.getInstance();
        RequestGameDetail request = new RequestGameDetail(gameId);

        TvGameLog.e(TAG, "start  doCouponList request :" + request.toString());
        NetworkClient.NetworkRequestListener requestListener = new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // A reply with no JSON is reported as an error, which the presenter turns into the
                // local coupon view.
                if (networkResponse.jsonData != null) {
                    TvGameLog.e(TAG, "请求优惠券列表 : " + networkResponse.jsonData);
                    GameDetail gameDetail = gson.fromJson(networkResponse.jsonData, GameDetail.class);
                    if (onPlayGameCouponListener != null) {
                        onPlayGameCouponListener.onSuccess(gameDetail);
                    }

                } else {
                    if (onPlayGameCouponListener != null) {
                        onPlayGameCouponListener.onError();
                    }

                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // Any network failure ends in onError. The error code is only logged and never
                // picks a different path.
                TvGameLog.e(TAG, "请求优惠券列表 ： " + networkResponse.errorCode + " , " + networkResponse.errorMsg);
                if (onPlayGameCouponListener != null) {
                    onPlayGameCouponListener.onError();
                }

            }
        };

        mgr.sendRequest(requestListener, request);

    }

    /**
     * 抽奖
     *
     * @param gameId
     * @param cardId
     * @param token
     * @param onPlayGameLotteryListener
     */
    @Override
    public void lotteryDraw(String gameId, String cardId, String token, OnPlayGameLotteryListener onPlayGameLotteryListener) {
        AlibcMtop mgr = AlibcMtop.getInstance();
        RequestLottery requestLottery = new RequestLottery(gameId, cardId, token);

        TvGameLog.e(TAG, "start requestLottery :" + requestLottery.toString());
        NetworkClient.NetworkRequestListener requestListener = new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String jsonData = networkResponse.jsonData;
                // An empty reply counts as a loss: notWin is sent and nothing is parsed.
                if (jsonData == null) {
                    if (onPlayGameLotteryListener != null) {
                        onPlayGameLotteryListener.notWin();
                    }
                    return;
                }
                Lottery result = new Gson().fromJson(jsonData.toString(), Lottery.class);
                TvGameLog.e(TAG, "responseLottery 中奖接口返回： " + jsonData);

                // Only a ztcItem reply whose item list is non-empty and whose first entry is
                // present gets a ZTCItem. Any other type, or a ztcItem reply without a usable
                // item, reaches showGuessView with a null item and the raw Lottery, so the view
                // must handle both cases.
                if (result.getType().equals("ztcItem") && result.getItems() != null && !result.getItems().isEmpty()
                        && result.getItems().get(0) != null) {
                    Lottery.ItemsBean itemsBean = result.getItems().get(0);
                    // Price and discount arrive as strings and are parsed as floats before
                    // formatting. Sold gets a pieces suffix, so 35 becomes 35件.
                    String price = format.format(Float.valueOf(itemsBean.getPrice()));
                    String discount = format.format(Float.valueOf(itemsBean.getDiscount()));
                    String sold = itemsBean.getSold() + "件";
                    String title = itemsBean.getTitle();
                    String eurl = itemsBean.getEurl();
                    String post = itemsBean.getPost();
                    post = getPostString(post);

                    ZTCItem item = new ZTCItem();
                    String tbgoodslink = itemsBean.getTbgoodslink();
                    item.setPrice(price);
                    item.setDiscount(discount);
                    item.setSold(sold);
                    item.setTitle(title);
                    item.setEurl(eurl);
                    item.setPost(post);
                    item.setTbgoodslink(tbgoodslink);

                    if (onPlayGameLotteryListener != null) {
                        onPlayGameLotteryListener.showGuessView(result.getType(), item, result);
                    }
                } else {
                    if (onPlayGameLotteryListener != null) {
                        onPlayGameLotteryListener.showGuessView(result.getType(), null, result);
                    }

                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                TvGameLog.e(TAG, "responseLottery 中奖接口返回： " + networkResponse.errorCode + " errorMsg :" + networkResponse.errorMsg);
                // A login-failure code sends no callback at all, so the view stays as it was.
                // Every other error is shown as a loss.
                if (!"FAIL_SYS_LOGIN_FAIL".equals(networkResponse.errorCode)) {
                    if (onPlayGameLotteryListener != null) {
                        onPlayGameLotteryListener.notWin();
                    }
                }
            }
        };

        mgr.sendRequest(requestListener, requestLottery);
    }

    /**
     * Turns a raw postage string into display text. Null gives an empty string, and any value that
     * parses to zero, such as 0 or 0.00, gives the free-shipping label. Every other value is
     * returned exactly as received, so 5.00 stays 5.00.
     */
    private String getPostString(String itemPost) {
        String post = "";
        if (itemPost == null){
                return "";
        }
        try {
            double itemPostValue = Double.parseDouble(itemPost);
            if (itemPostValue == 0) {
                post = "包邮";
            } else {
                post = itemPost;
            }

        } catch (NumberFormatException e) {
            // Non-numeric postage text is passed through unchanged.
            post = itemPost;

        }

        return post;
    }
}
