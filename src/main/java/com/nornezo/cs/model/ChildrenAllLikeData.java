/*
 * Turns a JSON reply into a status code, a search link and layout, a background picture URL and
 * three rows of item beans. createFromResponse reads the code first and stops unless it is 200,
 * then reads data.search, then requires all three row arrays before filling anything else. Each
 * array entry goes through getListBean, which copies six string keys into a new ListBean. A
 * JSONException is printed and swallowed, so the caller gets no error and keeps whatever was
 * parsed up to that point.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenAllLikeData extends ObjectBase {

    private String message;

    private int code;

    private String bgPicUrl;

    /**
     * The three rows start as empty lists and are only appended to, so calling createFromResponse
     * twice on one instance adds the second reply's items after the first.
     */
    private List<ListBean> row1 = new ArrayList();
    private List<ListBean> row2 = new ArrayList();
    private List<ListBean> row3 = new ArrayList();

    private String searchUrl;

    private String layout;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public List<ListBean> getRow1() {
        return row1;
    }

    public void setRow1(List<ListBean> row1) {
        this.row1 = row1;
    }

    public List<ListBean> getRow2() {
        return row2;
    }

    public void setRow2(List<ListBean> row2) {
        this.row2 = row2;
    }

    public List<ListBean> getRow3() {
        return row3;
    }

    public void setRow3(List<ListBean> row3) {
        this.row3 = row3;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject json = new JSONObject(response);
            code = json.optInt("code");
            // Any status other than 200 stops parsing with only code set; message is not filled by
            // this method, so it stays null unless set through its setter.
            if (code != 200) {
                return;
            }
            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData == null) {
                return;
            }

            // The search block is optional: when absent, searchUrl and layout keep their previous
            // values and parsing goes on to the rows.
            JSONObject jsonSearch = jsonData.optJSONObject("search");
            if (jsonSearch != null) {
                searchUrl = jsonSearch.optString("jsonUrl");
                layout = jsonSearch.optString("layout");
            }

            JSONArray jsonRow1 = jsonData.optJSONArray("row1");
            JSONArray jsonRow2 = jsonData.optJSONArray("row2");
            JSONArray jsonRow3 = jsonData.optJSONArray("row3");
            // All three rows must be arrays; if even one is missing, no row and no background URL
            // is filled, although the search fields above may already have been.
            if (jsonRow1 == null || jsonRow2 == null || jsonRow3 == null) {
                return;
            }
            // Read from the top-level response object, not from data; optString yields an empty
            // string when the key is absent.
            setBgPicUrl(json.optString("bgPicUrl"));

            // Entries keep the order of the JSON array, one ListBean per entry.
            for (int i = 0; i < jsonRow1.length(); i++) {
                JSONObject jsonRow1Item = jsonRow1.optJSONObject(i);
                ListBean listBean = getListBean(jsonRow1Item);
                row1.add(listBean);
            }

            for (int i = 0; i < jsonRow2.length(); i++) {
                JSONObject jsonRow2Item = jsonRow2.optJSONObject(i);
                ListBean listBean = getListBean(jsonRow2Item);
                row2.add(listBean);
            }

            for (int i = 0; i < jsonRow3.length(); i++) {
                JSONObject jsonRow3Item = jsonRow3.optJSONObject(i);
                ListBean listBean = getListBean(jsonRow3Item);
                row3.add(listBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for all three rows despite its parameter name; keys absent from the item become empty
     * strings through optString.
     */
    private ListBean getListBean(JSONObject jsonRow1Item) {
        ListBean listBean = new ListBean();
        listBean.setCatId(jsonRow1Item.optString("catId"));
        listBean.setId(jsonRow1Item.optString("id"));
        listBean.setJsonUrl(jsonRow1Item.optString("jsonUrl"));
        listBean.setLayout(jsonRow1Item.optString("layout"));
        listBean.setPicUrl(jsonRow1Item.optString("picUrl"));
        listBean.setTitle(jsonRow1Item.optString("title"));
        return listBean;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    /**
     * Plain holder for one row item; all six fields are strings copied as they are from the reply.
     */
    public static class ListBean {
        private String layout;
        private String id;
        private String title;
        private String jsonUrl;
        private String catId;
        private String picUrl;

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
