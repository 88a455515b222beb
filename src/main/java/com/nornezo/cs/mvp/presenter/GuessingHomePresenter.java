/*
 * Loads guessing home data, then per-league match lists, for IGuessingHomeView. getHomeData
 * fetches and keeps the league model. getMatchData builds its URL from that model, so it needs
 * getHomeData's result first. Both map JSON to models through JsonUtil, and neither reports a
 * failure to the view.
 */
package com.nornezo.cs.mvp.presenter;

import com.nornezo.cs.model.GuessingHomeModel;
import com.nornezo.cs.model.GuessingMatchModel;
import com.nornezo.cs.mvp.IView.IGuessingHomeView;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GuessingHomePresenter extends BasePresenter<IGuessingHomeView> {
    private GuessingHomeModel homeModel;
    private GuessingMatchModel matchModel;
    /**
     * Shared by all calls; each getMatchData overwrites it before fetching.
     */
    String matchUrl;

    public void getHomeData(String jsonUrl) {
        DataFetchModule.getInstance().fetchJsonGet(jsonUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                // homeModel is kept once set, so only the first home response is delivered and
                // used for later match URLs.
                if (homeModel == null && jsonObject != null) {
                    homeModel = JsonUtil.fromJson(jsonObject.toString(), GuessingHomeModel.class);
                    if (getMvpView() != null) {
                        getMvpView().onGetLeaguesSucceed(homeModel);
                    }
                }
            }
        });
    }

    /**
     * Index 0 uses the first league's JSON URL as is, while any other index adds a filter for the
     * league at that position. For index 2 with league name "Top League", the URL becomes the
     * first league's URL plus &league=Top+League, since URLEncoder turns spaces into +.
     */
    public void getMatchData(final int index) {

        if (index == 0) {
            matchUrl = homeModel.getData().getLeagues().get(0).getJsonUrl();
        } else {
            try {
                matchUrl = homeModel.getData().getLeagues().get(0).getJsonUrl() + "&league=" + URLEncoder.encode(homeModel.getData().getLeagues().get(index).getLeagueName(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        DataFetchModule.getInstance().fetchJsonGet(matchUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int i, String s, JSONObject jsonObject) {
                if (jsonObject != null && matchModel == null) {
                    matchModel = JsonUtil.fromJson(jsonObject.toString(), GuessingMatchModel.class);
                    if (getMvpView() != null) {
                        getMvpView().onGetMatchsSucceed(matchModel, index);
                    }
                }
                // Cleared after every callback, so each request parses afresh and is delivered
                // with the index it was made for.
                matchModel = null;
            }
        });

    }
}
