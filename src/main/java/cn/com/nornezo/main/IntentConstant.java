/*
 * Enumerates the string keys used for Intent extras and arguments passed between screens and the
 * player. Each constant carries its key, which callers read through value() when putting or
 * getting an extra. The sender and the receiver match up only when both use the same constant.
 */
package cn.com.nornezo.main;

/**
 * 
 * 
 * 数据、播放器界面间传送内容定义类
 */

public enum IntentConstant {
    /* 第三方播放器启动服务 */
    THIRD_PLAY("third_play"),
    /* 本地服务器socket令牌 */
    SOCKET_TOKEN("socket_token"),
    /** 播放请求 */
    PLAY_INFO("playinfo"),
    /** 播放内容信息 */
    PROGRAM_INFO("programinfo"),
    /** 从服务器获取播放列表的地址 */
    DATAURI("dataUri"),
    /** Activity间传递参数 */
    FRAGMENT_ARGS("argument"),

    /** 保存最后播放码率 */
    LAST_BITRATE("lastplaybitrate"),
    /** 上次播放位置*/
    LAST_PLAY_TIME("lastplaytime"),
    /** 上次播放视频长度*/
    DURATION("duration"),
    /** 上次播放集数*/
    LAST_SERIES("lastplayseries"),

    ITEM_ID("itemId"),
    LAYOUT_CODE("layoutCode"),
    
    DIALOG_TYPE("dialogtype"),
    
    Full_Play("fullplay"),
    
    PLAY_INDEX("playIndex"),
    BACK_MAIN("back_main"),
    CHANNEL_TAB_ITEM("channel_tab_item"),
    /**
     * 结束(控制)
     */
    INTENT_END("dummy"),
    
    PLAY_TYPE("play_type"),

    DEVICE_TYPE("device_type"),

    SCHEDULE_MODEL("ESportsScheduleModel");

    private String code;

    /**
     * Each key is set once here and never changes afterwards.
     */
    private IntentConstant(String code) {
        this.code = code;
    }

    public String value() {
        return this.code;
    }

}
