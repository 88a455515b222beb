/*
 * Holds two groups of int codes for the update module: failure codes in ERROR and progress states
 * in STATE.
 */
package com.nornezo.update;

public class C {

    /**
     * Zero means no error, and each failure is a distinct negative value from -2 to -8; -1 is not
     * used here.
     */
    public static class ERROR {
        public static final int OK = 0;                    //没有错误
        public static final int OUT_OF_STORAGE = -2;       //存储空间不足
        public static final int QUERY_NET = -3;            //网络异常
        public static final int QUERY_SERVER = -4;         //服务器错误
        public static final int DOWNLOAD = -5;             //下载失败
        public static final int INSTALL = -6;              //安装失败
        public static final int DATA_PARSER  = -7;         //数据解析异常
        public static final int OTHER = -8 ;               //其他类型异常
    }

    /**
     * The two negative states mark cancel and error, 0 is idle and the positive states rise from 1
     * to 5; QUERY_SERVER is 1 here but -4 in ERROR, so compare against the right group.
     */
    public static class STATE {
        public static final int USER_CANCEL = -1;          //用户取消
        public static final int ERROR = -2;                //发生异常
        public static final int IDLE = 0;                  //空闲
        public static final int QUERY_SERVER = 1;          //正在检查服务器
        public static final int QUERY_USER = 2;            //用户选择
        public static final int DOWNLOADING = 3;           //下载中
        public static final int DOWNLOAD_FINISH = 4;       //下载完成
        public static final int INSTALL_START = 5;         //开始安装

    }

}
