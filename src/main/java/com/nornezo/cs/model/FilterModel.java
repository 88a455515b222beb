/*
 * Extends the search result parse with paging for filtered listings. After SearchModel.from
 * succeeds, the first Assets entry is kept. Its page, total and jsonUrl are copied into this
 * object so callers can page through results.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class FilterModel extends SearchModel {
    private static final long serialVersionUID = -8440387881455471989L;
    /* 页码 */
    private int page;
    /* 总数 */
    private int total;
    private String jsonUrl;
    private Assets assets = null;

    @Override
    public boolean from(JSONObject jsonObj) {
        if (super.from(jsonObj)) {
            // Only the first asset group is used. With none, page and total stay 0 and jsonUrl
            // stays null, yet true is still returned.
            if (getAssetes() != null && !getAssetes().isEmpty()) {
                assets = getAssetes().get(0);
                page = assets.getPage();
                total = assets.getTotal();
                jsonUrl = assets.getJsonUrl();
            }
            return true;
        }
        return false;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Changes only the copied page number; the kept Assets object keeps its original page.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public Assets getFilterAsset() {
        return assets;
    }
}
