package com.yunos.tvbuyview.model;

/** Why a picture search failed. */
public class SearchError {
    public String code;
    public String info;
}
