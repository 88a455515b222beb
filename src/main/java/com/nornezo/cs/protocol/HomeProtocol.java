/*
 * Parses the home page response: total, background image, category, a config block and the column
 * list. Config is read before the columns so that each accepted column gets the carousel interval
 * stime and the corner icon map while it is parsed. The static fetch does a GET, builds a new
 * instance per response and reports through the callback.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.CatModel;
import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HomePage protocol
 */
public class HomeProtocol extends BaseProtocol {

    private int total;
    private CatModel cat;
    private List<HomeColumnModel> columnList = new ArrayList<>();
    private String bgImage;
    // 轮播间隔时间
    private int stime;
    // 角标
    private Map<String, String> cornerIconMap = new HashMap<>();

    public interface HomeFetchCallback {
        void onResult(boolean successed, HomeProtocol protocol);
    }

    @Override
    public boolean from(JSONObject jsonObject) {
        boolean ok = super.from(jsonObject);
        if (ok) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject catJson = null;
            JSONObject configJson = null;
            JSONArray elements = null;
            if (data != null) {
                total = data.optInt("total", 0);
                // The org.json optString without a default gives an empty string for a missing
                // key; bgImage stays null only when "data" itself is absent.
                bgImage = data.optString("bgImage");
                catJson = data.optJSONObject("cat");
                configJson = data.optJSONObject("config");
                elements = data.optJSONArray("elements");
            }

            if (catJson != null) {
                cat = new CatModel();
                cat.from(catJson);
            }

            // Reset to 0 first so that a response with no config block gives an interval of 0.
            stime = 0;
            JSONArray cornerMarks = null;
            if (configJson != null) {
                stime = configJson.optInt("stime", 0);
                cornerMarks = configJson.optJSONArray("cornerMarks");
            }
            // A mark is kept only when both cmark and picUrl are non-blank; a repeated cmark
            // overwrites the earlier one, so [{cmark "a", picUrl "x"}, {cmark "a", picUrl "y"}]
            // leaves a mapped to y.
            if (cornerMarks != null && cornerMarks.length() > 0) {
                int len = cornerMarks.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = cornerMarks.optJSONObject(i);
                    String mark = null;
                    String pciUrl = null;
                    if (object != null) {
                        mark = object.optString("cmark", "");
                        pciUrl = object.optString("picUrl", "");
                    }
                    if (!StringUtils.isBlank(mark) && !StringUtils.isBlank(pciUrl)) {
                        cornerIconMap.put(mark, pciUrl);
                    }
                }
            }

            if (elements != null && elements.length() > 0) {
                int len = elements.length();
                for (int i = 0; i < len; i++) {
                    HomeColumnModel model = new HomeColumnModel();
                    if(model.from(elements.optJSONObject(i))){
                        // Both values are final by this point because config was parsed above;
                        // every column is given the same cornerIconMap field.
                        model.setCarouselTime(stime);
                        model.setCornerIconMap(cornerIconMap);
                        columnList.add(model);
                    }
                }
            }
        }
        return ok;
    }

    public String getBgImage() {
        return bgImage;
    }

    /**
     * Lets a caller replace the parsed background image after from has run.
     */
    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    /**
     * 拉取首页数据并回调结果
     */
    public static void fetch(String _url, final HomeFetchCallback resultCallback) {
        DataFetchModule.getInstance().fetchJsonGet(_url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int what, String url, JSONObject json) {
                if (resultCallback != null) {
                    // Only what 0 parses the body; other codes report false with a null protocol,
                    // and with no callback only a stack trace is printed.
                    if ( what == 0) {
                        HomeProtocol protocol = new HomeProtocol();
                        protocol.from(json);
                        resultCallback.onResult(protocol.successed(), protocol);
                    } else {
                        resultCallback.onResult(false, null);
                    }
                } else {
                    try {
                        throw new Exception();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    public int getStime() {
        return stime;
    }

    public Map<String, String> getCornerIconMap() {
        return cornerIconMap;
    }
}
