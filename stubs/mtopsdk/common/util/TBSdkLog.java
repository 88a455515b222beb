// Stand-in for the mtop SDK log switch (trade service; not rebuilt).
package mtopsdk.common.util;

public class TBSdkLog {
    private static boolean printLog;
    private static boolean tLogEnabled;

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    public static void setTLogEnabled(boolean enable) {
        tLogEnabled = enable;
    }
}
