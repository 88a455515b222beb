/*
 * Implements the logger interface by sending each message to Android's Log at the matching
 * priority, under one fixed tag. Each level method joins the caller's tag onto the message.
 * logMessage then reads the current thread's stack to find the calling class, line and method, and
 * puts that position in front of the text. printDefault splits long text into 4000-character
 * pieces for logToAndroid. No state is kept between calls, and setPath does nothing.
 */
package basic.debug;

import android.text.TextUtils;
import android.util.Log;

import com.nornezo.module.log.ILogger;

public class BuLogLever implements ILogger {
    /**
     * Priority codes shared by logMessage and logToAndroid; A maps to Log.wtf, and any other value
     * is dropped without output.
     */
    public static final int V = 1;
    public static final int D = 2;
    public static final int I = 3;
    public static final int W = 4;
    public static final int E = 5;
    public static final int A = 6;

    @Override
    public void setPath(String path) {

    }

    @Override
    public void v(String tag, String msg) {
        // The caller's tag goes into the message text because the Android tag is always the fixed
        // constant.
        logMessage(V, "WASU_4_0", tag + " _" + msg);
    }

    @Override
    public void d(String tag, String msg) {
        logMessage(D, "WASU_4_0", tag + " _" + msg);

    }

    @Override
    public void i(String tag, String msg) {
        logMessage(I, "WASU_4_0", tag + " _" + msg);

    }

    @Override
    public void w(String tag, String msg) {
        logMessage(W, "WASU_4_0", tag + " _" + msg);

    }

    @Override
    public void e(String tag, String msg) {
        logMessage(E, "WASU_4_0", tag + " _" + msg);
    }

    /**
     * The message arrives as a one-element array, so formatParams returns its text unchanged; any
     * extra frame between the public level methods and this call would shift the fixed stack depth
     * and report the wrong caller position.
     */
    private static void logMessage(int logLevel, String tag, Object... objects) {
        /* stack depth of the frame that called the logger */
        String[] array = buildLogInfo(7, tag, objects);
        String formatedTag = array[0];
        String userMsg = array[1];
        String invokePosition = array[2];
        switch (logLevel) {
            case V:
            case D:
            case I:
            case W:
            case E:
            case A:
                printDefault(logLevel, formatedTag, invokePosition + userMsg);
                break;
        }
    }

    private static String[] buildLogInfo(int stackIndex, String tag, Object... objects) {
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[stackIndex];
        String stackClazzName = traceElement.getClassName();
        String[] classNameInfo = stackClazzName.split("\\.");
        // Example: a frame in a.b.Outer$Inner becomes Outer$Inner.java here, then Outer.java after
        // the nested-class check below.
        if (classNameInfo.length > 0) {
            stackClazzName = (classNameInfo[classNameInfo.length - 1]) + ".java";
        }
        if (stackClazzName.contains("$")) {
            stackClazzName = stackClazzName.split("\\$")[0] + ".java";
        }
        String stackMethodName = traceElement.getMethodName();
        int stackLineNumber = traceElement.getLineNumber();
        // Line numbers are negative when unavailable, for instance for native frames, so they are
        // clamped to 0.
        stackLineNumber = stackLineNumber < 0 ? 0 : stackLineNumber;
        // The class-name fallback and the empty-tag default apply only to a null or empty tag;
        // callers in this class always pass the fixed tag.
        String formatedTag = (tag == null) ? stackClazzName : tag;
        formatedTag = TextUtils.isEmpty(formatedTag) ? "WASU_4_0" : formatedTag;
        String userMsg = objects == null ? "Log with null object" : formatParams(objects);
        String position = "[ (" + stackClazzName + ":" + stackLineNumber + ")#"
                + stackMethodName + " ] ";

        return new String[]{formatedTag, userMsg, position};
    }

    private static String formatParams(Object... objects) {
        String msg = "null";
        // Several parameters are listed one per line, e.g. ("a", null) gives "\nParam[0] =
        // a\nParam[1] = null\n"; at least one element is expected, since the single case reads
        // index 0.
        if (objects.length > 1) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("\n");
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                if (null == object) {
                    msgBuilder.append("Param").append("[").append(i).append("]").append(" = ").append("null").append("\n");
                } else {
                    msgBuilder.append("Param").append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }
            msg = msgBuilder.toString();
        } else {
            Object object = objects[0];
            msg = object == null ? "null" : object.toString();
        }

        return msg;
    }

    /**
     * 由于android端log对长度做了限制,所以分段打印
     * @param logLevel
     * @param tag
     * @param msg
     */
    public static void printDefault(int logLevel, String tag, String msg) {
        int index = 0;
        int maxLength = 4000;
        // Example: 9500 characters gives countOfSub 2, so the loop logs characters 0–4000 and
        // 4000–8000 and the remaining 1500 follow after it; text under 4000 characters goes out in
        // one call.
        int countOfSub = msg.length() / maxLength;
        String sub;
        if (countOfSub > 0) {
            for (int i = 0; i < countOfSub; i++) {
                sub = msg.substring(index, index + maxLength);
                logToAndroid(logLevel, tag, sub);
                index += maxLength;
            }
            sub = msg.substring(index, msg.length());
            logToAndroid(logLevel, tag, sub);
        } else {
            logToAndroid(logLevel, tag, msg);
        }
    }

    private static void logToAndroid(int logLevel, String tag, String msg) {
        switch (logLevel) {
            case V:
                Log.v(tag, msg);
                break;
            case D:
                Log.d(tag, msg);
                break;
            case I:
                Log.i(tag, msg);
                break;
            case W:
                Log.w(tag, msg);
                break;
            case E:
                Log.e(tag, msg);
                break;
            case A:
                Log.wtf(tag, msg);
                break;
        }
    }
}
