/*
 * Pairs each command code of the box's screen-casting protocol with a readable description. Each
 * code is a string of digits compared as text, and each _CODE constant has a matching _DES
 * constant.
 */
package cn.com.nornezo.main;

/**
 * 盒投屏协议定义的指令编码及其内容
 */
public class MultiScreenCode {

    //入户消息推送的指令编码和指令描述
    public static final String COME_MSG_PUSH_CODE = "32100";
    public static final String COME_MSG_PUSH_DES = "入户消息推送";

    //获取搜索结果的指令编码和指令描述
    public static final String SEND_SEARCH_RESULT_CODE = "32010";
    public static final String SEND_SEARCH_RESULT_DES = "获取搜索结果";

    //退出投屏播放的指令编码和指令描述
    public static final String EXIT_SCREEN_CODE = "32101";
    public static final String EXIT_SCREEN_DES = "投屏播放结束";

}
