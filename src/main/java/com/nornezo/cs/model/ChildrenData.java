package com.nornezo.cs.model;

import com.google.gson.Gson;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;
import java.io.Serializable;
import java.util.List;

/**
 * A children's song list; filled from the JSON answer {code, list} by createFromResponse.
 */
public class ChildrenData extends ObjectBase implements Serializable {
    private int code;
    private List<ListBean> list;

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        ChildrenData parsed;
        try {
            parsed = new Gson().fromJson(response, ChildrenData.class);
        } catch (Exception e) {
            throw new DataFetchException(3, "儿童歌曲数据错误");
        }
        if (parsed == null) {
            throw new DataFetchException(3, "儿童歌曲数据错误");
        }
        code = parsed.code;
        list = parsed.list;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String id;
        private String title;
        private int fee;
        private String jsonUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }
    }
}
