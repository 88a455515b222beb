package com.yunos.tvbuyview.util;

import com.google.gson.Gson;
import com.yunos.tvbuyview.model.TBDetailResultV6;
import com.yunos.tvbuyview.model.Unit;

/** Reads the live part (Unit) of an item's detail: the first api stack value, else the mock data. */
public class DetailV6Utils {
    private static final Gson gson = new Gson();

    public static Unit getUnit(TBDetailResultV6 detail) {
        if (detail == null || detail.getData() == null) {
            return null;
        }
        TBDetailResultV6.DataBean data = detail.getData();
        String json = null;
        if (data.getApiStack() != null && !data.getApiStack().isEmpty()) {
            json = data.getApiStack().get(0).getValue();
        }
        if (json == null) {
            json = data.getMockData();
        }
        return json == null ? null : gson.fromJson(json, Unit.class);
    }
}
