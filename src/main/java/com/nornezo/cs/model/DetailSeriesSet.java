/*
 * Parses a detail-page response into a list of integers taken from data.onlineList. Any failure is
 * reported as a DataFetchException with code 3: a non-200 code (carrying the server message), a
 * missing list, or malformed JSON. Entries are appended to serieslist, and getSize reports the
 * count.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSeriesSet extends ObjectBase {
    private static final long serialVersionUID = -5527490341174985997L;
    ArrayList<Integer> serieslist = new ArrayList<Integer>();

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject jsonobj = new JSONObject(response);
            int code = jsonobj.getInt("code");
            // Any code other than 200 aborts the parse and passes the server's "message" text
            // through to the exception.
            if (code != 200) {
                throw new DataFetchException(3, jsonobj.getString("message"));
            }
            JSONObject data = jsonobj.getJSONObject("data");
            JSONArray onlineList = data.optJSONArray("onlineList");
            if (onlineList == null) {
                throw new DataFetchException(3, "电视剧集合地址不存在");
            }
            for (int i = 0; i < onlineList.length(); i++) {
                // A non-numeric entry is stored as 0, since optInt falls back to 0 rather than
                // throwing.
                Integer num = onlineList.optInt(i);
                serieslist.add(num);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DataFetchException(3, "详情页电视剧集合数据错误");
        }
    }

    public ArrayList<Integer> getSerieslist() {
        return serieslist;
    }

    public int getSize() {
        return serieslist.size();
    }

}
