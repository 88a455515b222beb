/*
 * Parses a home column response into a total, a category model and a list of column models, and
 * fetches one by GET with the result passed to a callback. Unlike the home page parser it reads no
 * config, so carousel time and corner icons reach the columns only when the caller runs
 * initChildrenTimeAndCorner after from.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.CatModel;
import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HomePage protocol
 */
public class HomeColumnProtocol extends BaseProtocol {

    private int total;
    private CatModel cat;
    private List<HomeColumnModel> columnList = new ArrayList<>();

    public interface HomeColumnFetchCallback {
        void onResult(boolean successed, HomeColumnProtocol protocol);
    }

    @Override
    public boolean from(JSONObject jsonObject) {
        boolean ok = super.from(jsonObject);
        if (ok) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject catJson = null;
            JSONArray elements = null;
            if (data != null) {
                // Total defaults to 0 when the key is missing, and also stays 0 when there is no
                // "data" object.
                total = data.optInt("total", 0);
                catJson = data.optJSONObject("cat");
                elements = data.optJSONArray("elements");
            }
            if (catJson != null) {
                cat = new CatModel();
                cat.from(catJson);
            }
            if (elements != null && elements.length() > 0) {
                int len = elements.length();
                for (int i = 0; i < len; i++) {
                    HomeColumnModel model = new HomeColumnModel();
                    // Elements whose model rejects them are skipped, so columnList can be shorter
                    // than the JSON array.
                    if(model.from(elements.optJSONObject(i))){
                        columnList.add(model);
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Passes the caller's interval and map to every column already in columnList, so it has an
     * effect only after from has filled the list.
     */
    public void initChildrenTimeAndCorner(int carouselTime, Map<String, String> cornerIconMap) {
        for (HomeColumnModel model: columnList){
            model.setCarouselTime(carouselTime);
            model.setCornerIconMap(cornerIconMap);
        }
    }

    /**
     * 拉取栏目数据并回调结果
     */
    public static void fetch(String _url, final HomeColumnFetchCallback resultCallback) {
        DataFetchModule.getInstance().fetchJsonGet(_url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int what, String url, JSONObject json) {
                // A null callback is ignored silently here, and any non-zero what code yields
                // false with a null protocol.
                if (resultCallback != null && what == 0) {
                    HomeColumnProtocol protocol = new HomeColumnProtocol();
                    protocol.from(json);
                    resultCallback.onResult(protocol.successed(), protocol);
                } else if (resultCallback != null) {
                    resultCallback.onResult(false, null);
                }
            }
        });
    }

    public int getTotal() {
        return total;
    }

    public CatModel getCat() {
        return cat;
    }

    public List<HomeColumnModel> getColumnList() {
        return columnList;
    }


}
