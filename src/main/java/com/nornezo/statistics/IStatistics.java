package com.nornezo.statistics;

import java.util.Map;

/**
 * Events the app reports (register, load, play, page, click, search, ad, update, log upload);
 * WasuStatistics forwards them to the backends such as Alistatistic.
 */
public interface IStatistics {

    void registBegin();

    void registEnd(String result);

    void loadBegin();

    void loadEnd(String result);

    void playBegin(PlayInfo playinfo,String url);

    void trafficInfosBegin();

    void trafficInfosEnd();

    void onPause();

    void onResume();

    void playEnd(int i, int j);

    void seekBegin();

    void seekEnd();

    void prepareBegin();

    void prepareEnd();

    void bufferBegin();

    void bufferEnd();

    void onStateChanged();

    void addPageElem(Map<String, String> map);

    void addPageElem(PageInfo page);

    void collect(String encodeId, String contentType);

    void detailView(String encodeId, String contentType);

    void recommendListView(String type, String recommendId, String[] objectIdList, String[] objectTypeList);

    void recommendItemClick(String type, String recommendId, String[] objectIdList, String[] objectType,String indexOfclick);

    void commonItemClick(String encodeId);

    void view(String encodeId);

    void consume(String encodeId, String accountCode, String pakcage,String packageEx, String money,String moneyEx);

    void search(String searchId, String[] searchInfos);

    void searchClick(String contentDesc, String contentId, String contentType, String[] searchInfos);

    void uploadLog(String exception, String errLog, String packageName);

    void homeItemClick(int pos, String clickId, String clickName, String contentId, String contentName);

    void columnClick(String columnId, String columnName, String reserve);

    void detailClick(String clickId, String clickName, String contentId, String contentName);

    void pageViewStart(String pageName);

    void pageViewEnd(String pageName, String type, String reserve);

    void pageViewWithTime(String pageName,String type,String reserve,long duration);

    void hot_Click(String position, String clickId, String clickName, String reserve);

    void spec_Click(String specialId,String specialName,String scene,String reserve);

    void ad_play(String keyId, String contentId, String contentName, String pos_num, String reserve);

    void update(boolean result, String oAppVer, String nAppVer, String msg, String nAppUrl, String reserve);

    void setValue(String adId, String keyidId);

    String getValue(String key);
}
