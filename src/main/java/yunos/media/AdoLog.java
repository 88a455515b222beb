package yunos.media;

import android.util.Log;

/**
 * Log output of the AdoPlayer classes; messages below the level set by setLogLevel are dropped.
 */
public class AdoLog {

    public enum LogLevel {
        debug, info, warning, error
    }

    private static LogLevel logLevel = LogLevel.debug;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (logLevel.compareTo(LogLevel.debug) <= 0)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (logLevel.compareTo(LogLevel.info) <= 0)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (logLevel.compareTo(LogLevel.warning) <= 0)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
