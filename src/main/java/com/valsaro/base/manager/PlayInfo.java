package com.valsaro.base.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * What the player manager needs to play one item: the playable resources (one per definition),
 * skip times and start time in seconds, the pre-roll advert address and extra string values.
 * type is the item type (2: a plain address, e.g. an advert).
 */
public class PlayInfo {

    public static final String KEY_NEXT_EXIST = "next_exist";

    public ResultList mResultList;
    public int mSkipHeaderTime;
    public int mSkipTailTime;
    public int mStartPlayTime;
    public String mOadAdvertUrl;
    public int type;
    public String mTitle;
    private int isDRM;
    private final Map<String, String> mExtras = new HashMap<String, String>();

    /**
     * Builds the resources from the addresses of each definition; empty addresses are left out.
     * The generic uri has no known definition. Returns null when no address is given.
     */
    public static PlayInfo valueOf(String uri, String originalUrl, String superUrl, String fluencyUrl,
                                   String highUrl, String bluerayUrl, String fourkUrl,
                                   String originalUrl265, String superUrl265, String fluencyUrl265,
                                   String highUrl265, String bluerayUrl265, String fourkUrl265,
                                   String title) {
        ResultList list = new ResultList();
        add(list, uri, MediaResource.Definition.UNCERTAINTY);
        add(list, fluencyUrl, MediaResource.Definition.FLUENCY);
        add(list, highUrl, MediaResource.Definition.HIGH);
        add(list, superUrl, MediaResource.Definition.SUPER);
        add(list, originalUrl, MediaResource.Definition.ORIGINAL);
        add(list, bluerayUrl, MediaResource.Definition.BLUERAY);
        add(list, fourkUrl, MediaResource.Definition.FOURK);
        add(list, fluencyUrl265, MediaResource.Definition.FLUENCY265);
        add(list, highUrl265, MediaResource.Definition.HIGH265);
        add(list, superUrl265, MediaResource.Definition.SUPER265);
        add(list, originalUrl265, MediaResource.Definition.ORIGINAL265);
        add(list, bluerayUrl265, MediaResource.Definition.BLUERAY265);
        add(list, fourkUrl265, MediaResource.Definition.FOURK265);
        if (list.isEmpty()) {
            return null;
        }
        list.sort();
        PlayInfo info = new PlayInfo();
        info.mResultList = list;
        info.mTitle = title;
        return info;
    }

    private static void add(ResultList list, String uri, MediaResource.Definition definition) {
        if (uri == null || uri.length() == 0) {
            return;
        }
        list.add(uri, MediaResource.streamTypeOf(uri), definition, MediaResource.PlayRate.NORMAL,
                MediaResource.FileType.VOD);
    }

    public boolean isEmpty() {
        return mResultList == null || mResultList.isEmpty();
    }

    public int getIsDRM() {
        return isDRM;
    }

    public void setIsDRM(int isDRM) {
        this.isDRM = isDRM;
    }

    public void putNextExist(boolean nextExist) {
        mExtras.put(KEY_NEXT_EXIST, String.valueOf(nextExist));
    }

    /**
     * The value stored under key, or "" when there is none.
     */
    public String getStringFromKey(String key) {
        String value = mExtras.get(key);
        return value == null ? "" : value;
    }
}
