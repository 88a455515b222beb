/*
 * Picks and builds the item layout for a type string, compared ignoring case, using the caller's
 * context; one shared factory is created on first use of getInstance. Every call returns a new
 * layout, either an AssetListLayout or a ChannelMovieItem, or null.
 */
package com.nornezo.cs.widget;

import android.content.Context;

public class ViewItemFactory {
    /**
     * Stays null until the first getInstance call, which stores the factory that later calls
     * return.
     */
    private static ViewItemFactory instance = null;

    public static ViewItemFactory getInstance() {
        if (instance == null)
            instance = new ViewItemFactory();

        return instance;
    }

    public static final String RECOMMEND_NEWS_ITEM = "Recommend_News_Item";

    public static final String NEWS_SUBJECT_TP1 = "News_Subject_TP1";
    
    public static final String DETAIL_NEWS="Detail_News";
    
    public static final String DETAIL_MOVIE="Detail_Movie";
    
    public static final String DETAIL_SERIES="Detail_Series";

    public static final String SHORTVIDEO_LIST="ShortVideo_List";
    
    public static final String SHORTVIDEO_LIST1="ShortVideo_List1";

    public static final String COLUMN_DETAIL_LIST1 = "Column_Detail_List1";

    /**
     * Returns null when context is null or the type matches RECOMMEND_NEWS_ITEM; a null type
     * throws NullPointerException here. Unknown types fall back to ChannelMovieItem, and
     * "detail_movie" matches DETAIL_MOVIE because case is ignored.
     */
    public IViewItem getViewItem(String type, Context context) {
        IViewItem itemLayout = null;
        if (context == null) {
            return null;
        }

        if(type.equalsIgnoreCase(RECOMMEND_NEWS_ITEM)){
            // no item layout for recommended news
        }
        else if (type.equalsIgnoreCase(NEWS_SUBJECT_TP1)) {
            itemLayout = new AssetListLayout(context);
        }else if(type.equalsIgnoreCase(DETAIL_NEWS) || type.equalsIgnoreCase(DETAIL_MOVIE) || type.equalsIgnoreCase(DETAIL_SERIES) ){
            itemLayout = new ChannelMovieItem(context);
        }else if(type.equalsIgnoreCase(SHORTVIDEO_LIST) || type.equalsIgnoreCase(SHORTVIDEO_LIST1)){
            itemLayout = new AssetListLayout(context);
        } else if (type.equalsIgnoreCase(COLUMN_DETAIL_LIST1)) {
            itemLayout = new ChannelMovieItem(context);
        }else{
            itemLayout = new ChannelMovieItem(context);
        }
        return itemLayout;
    }
}
