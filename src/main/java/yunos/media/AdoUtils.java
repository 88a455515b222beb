/*
 * Static helpers for the media player SDK, sharing no state except one thread pool that is built
 * on first request and reused afterwards. Failures are logged and turned into fallback values,
 * such as null, 0, a fixed version code or a partly filled DtsInfo, instead of being thrown to the
 * caller. The two event-support checks are layered, with the second calling the first.
 * setLogcatLevel maps a level name onto AdoLog, which the other helpers log through.
 */
package yunos.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 通用工具类
 */
public class AdoUtils {
    private static final String logTag = "AdoUtils";

    /**
     * Created lazily by createThreadPoolObject and never reset, so every caller gets the same
     * executor.
     */
    private static ThreadPoolExecutor threadPool = null;

    /**
     * 功能:创建线程池对象
     * 
     */
    public static synchronized ThreadPoolExecutor createThreadPoolObject() {
        // The method is synchronized, so concurrent first calls cannot build two pools. There are
        // three core threads, at most four, and extra threads stop after five idle seconds.
        // Because the work queue is unbounded, tasks arriving while three threads are busy wait in
        // the queue.
        if (threadPool == null) {
            /* 工作队列 */
            LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
            /* 线程池 */
            threadPool = new ThreadPoolExecutor(3, 4, 5, TimeUnit.SECONDS, workQueue, new ThreadPoolExecutor.AbortPolicy());
        }
        return threadPool;
    }

    /**
     * 功能:获得应用的包名
     * 
     */
    public static String getAppPackageName(Context context) {
        String packageName = null;
        // A null context gives null rather than an exception, so callers must check the result.
        if (context == null) {
            AdoLog.e(logTag, "getAppPackageName fail ,context == null");
            return packageName;
        }
        packageName = context.getPackageName();
        return packageName;
    }

    /**
     * 功能:获得系统当前时间
     * 
     */
    public static String getCurrentSystemTime() {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe. The output has three spaces between date and time, and milliseconds after a
        // colon.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String currentSystemTime = formatter.format(curDate);
        return currentSystemTime;
    }

    /**
     * 功能:获取IntSystemProperty，通过反射调用 android.os.SystemProperties.getInt(String key, int def)
     * 
     */
    public static int getIntSystemProperties(String message) {
        int value = 0;
        try {
            // SystemProperties is not public API, so it is reached by reflection. A missing class
            // or method, or a failed invoke, lands in the catch and the method returns 0, the same
            // value as an unset key.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Class<?>[] parmaters = new Class[] { String.class, int.class, };
            Method get = SystemProperties.getMethod("getInt", parmaters);
            // 第一个参数是要获取的属性的key，第二个属性是当此key的值没有时返回的默认值
            value = ((Integer) get.invoke(SystemProperties, message, 0)).intValue();
        } catch (Exception e) {
            AdoLog.e(logTag, "Get system property fail :" + e.getMessage());
        }
        return value;
    }

    /**
     * 功能:获取StringSystemProperty，通过反射调用 android.os.SystemProperties.get(String key)
     * 
     */
    public static String getStringSystemProperties(String message) {
        String value = null;
        try {
            // Same reflective approach as the int version, but a failure here yields null, so null
            // means the lookup itself failed.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Class<?>[] parmaters = new Class[] { String.class, };
            Method get = SystemProperties.getMethod("get", parmaters);
            // 参数是要获取的属性的key
            value = (String) get.invoke(SystemProperties, message);
        } catch (Exception e) {
            AdoLog.e(logTag, "Get system property fail :" + e.getMessage());
        }
        return value;
    }

    /**
     * 功能:判断AdoService_1.4.6 版本是否支持该log事件
     * 
     */
    public static boolean judgeAdoService146SpportEvent(int evenbitTag) {
        boolean supportEvent = false;
        // The set holds six fixed tags, and any other value, including negative ones, is
        // unsupported.
        if (evenbitTag == 1200 || evenbitTag == 1500 || evenbitTag == 1501 || evenbitTag == 1505 || evenbitTag == 1506
                || evenbitTag == 1507) {
            supportEvent = true;
        }
        return supportEvent;
    }

    /**
     * 功能:判断AdoService_1.6.6 版本是否支持该log事件
     * 
     */
    public static boolean judgeAdoService166SpportEvent(int evenbitTag) {
        // Builds on the first set, so every tag accepted there is also accepted here, plus five
        // more. For example, 1500 passes at this first step while 65544 passes only at the second.
        boolean supportEvent = judgeAdoService146SpportEvent(evenbitTag);
        if (!supportEvent) {
            if (evenbitTag == 65537 || evenbitTag == 65538 || evenbitTag == 65539 || evenbitTag == 65540
                    || evenbitTag == 65544) {
                supportEvent = true;
            }
        }

        return supportEvent;

    }

    /*
     * 功能:判断AdoService版本
     */
    public static int judgeAdoServiceVersion(Context context) {
        // 用于版本区分的缺省值，如果获取版本号失败，就会获得缺省值
        int versionCode = 2100104600;
        if (null != context) {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo;
            try {
                // Looks up the player service package. If it is not installed,
                // NameNotFoundException keeps the fallback set above, and a null context skips the
                // lookup with the same result.
                packInfo = packageManager.getPackageInfo("com.yunos.adoplayer.service", 1);
                versionCode = packInfo.versionCode;
                AdoLog.d(logTag, "The current adoPlayer service version code:" + versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                AdoLog.e(logTag, "Get AdoPlayer service version code exception :" + e.getMessage());
            } catch (Exception e) {
                AdoLog.e(logTag, "Get AdoPlayer service version code exception :" + e.getMessage());
            }

        }
        return versionCode;
    }

    /*
     * 功能:解析DTS信息
     */
    public static DtsInfo parseDTSInfo(String strFileName) {
        DtsInfo dtsInfo = null;
        // A null name or a missing file returns null. Otherwise a DtsInfo is returned even when no
        // key is found.
        if (strFileName == null) {
            AdoLog.e(logTag, "Input parameter is null ,can'nt get DTS information");
            return dtsInfo;
        }

        File readFile = new File(strFileName);
        if (!readFile.exists()) {
            AdoLog.e(logTag, "DTS information file disexists~");
            return dtsInfo;
        }
        dtsInfo = new DtsInfo();
        int amount = 0; // 用于读取dts信息条数的计数器
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(readFile);

        } catch (IOException e) {
            e.printStackTrace();
            // A failure to open returns null, unlike later read failures, which return the partly
            // filled object.
            return null;

        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String s = "";
        try {
            while ((s = bufferedReader.readLine()) != null) {
                if (s != null) {
                    if (s.contains("StreamType")) {
                        // The value is the single character right after the ten-character key. For
                        // a line containing StreamType2, indexOf gives i and substring(i+10, i+11)
                        // is "2". Only one digit is ever read.
                        int StreamTypeIndex = s.indexOf("StreamType");
                        // 截取StreamType字符串的位置，向后偏移10个字符，只读取1个字符，即为DTS的StreamType
                        String DtsStreamType = s.substring(StreamTypeIndex + 10, StreamTypeIndex + 11);
                        AdoLog.i(logTag, "DTS audio Streamtype :" + DtsStreamType);
                        // A non-digit character throws NumberFormatException, and a key at the
                        // very end of a line throws StringIndexOutOfBoundsException. Both reach
                        // the generic catch, which returns the fields set so far.
                        dtsInfo.setStreamType(Integer.valueOf(DtsStreamType).intValue());
                        amount++;
                    }
                    if (s.contains("ApreCnt")) {
                        // ApreCnt is seven characters long, so offset 7 picks the character after
                        // it, as offset 7 does for HPSHint below.
                        int ApreCntIndex = s.indexOf("ApreCnt");
                        String ApreCnt = s.substring(ApreCntIndex + 7, ApreCntIndex + 8);
                        AdoLog.i(logTag, "DTS audio presention count :" + ApreCnt);
                        dtsInfo.setApreCnt(Integer.valueOf(ApreCnt).intValue());
                        amount++;
                    }
                    if (s.contains("HPSHint")) {
                        int HPSHintIndex = s.indexOf("HPSHint");
                        String HPSHint = s.substring(HPSHintIndex + 7, HPSHintIndex + 8);
                        AdoLog.i(logTag, "DTS audio HPSHint :" + HPSHint);
                        dtsInfo.setHpsHint(Integer.valueOf(HPSHint).intValue());
                        amount++;
                    }

                    // amount counts matches, not distinct keys, so one key seen on three lines
                    // also ends the read at this point.
                    if (amount == 3) {
                        return dtsInfo;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return dtsInfo;
        } catch (Exception e) {
            AdoLog.e(logTag, "Parse dts file fail!" + e.getMessage());
            return dtsInfo;
        } finally {
            try {
                // Runs on every exit from the try, including the early returns. Closing the file
                // stream releases the file even though the reader wrapping it is never closed.
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return dtsInfo;

    }

    /*
     * 功能:打印编译sdk jar包的时间
     */
    public static void printSDKBulidTime(String buildTime) {
        AdoLog.d(logTag, "AdoPlayer service-sdk jar bulid time:" + buildTime);
    }

    /*
     *功能：设置logcat的打印级别
     */
    public static void setLogcatLevel(String level) {
        // Uses android.util.Log directly rather than AdoLog for these messages.
        Log.d(logTag, "The level is: " + level);
        // Null or empty selects debug and returns early, and the final else also selects debug for
        // any unknown name. Matching is case-sensitive, so "Error" ends up as debug.
        if (level == null || level.equals(""))
        {
                AdoLog.setLogLevel(AdoLog.LogLevel.debug);
            Log.d(logTag, "Current log level is debug model");
            return;
        }
        else if (level.equals("error"))
        {
            AdoLog.setLogLevel(AdoLog.LogLevel.error);
        }
        else if (level.equals("warning"))
        {
            AdoLog.setLogLevel(AdoLog.LogLevel.warning);
        }
        else if (level.equals("debug"))
        {
            AdoLog.setLogLevel(AdoLog.LogLevel.debug);
        }
        else if (level.equals("info"))
        {
            AdoLog.setLogLevel(AdoLog.LogLevel.info);
        }
        else
        {
            AdoLog.setLogLevel(AdoLog.LogLevel.debug);
            Log.d(logTag, "Current log level is debug model");
        }
    }

}
