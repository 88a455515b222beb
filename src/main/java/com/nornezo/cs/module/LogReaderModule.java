package com.nornezo.cs.module;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LogReaderModule {
    private static final String TAG = "LogReaderModule";

    public static class WRLogHolder {

        private static final int maxLines = 30;

        public static void upLoadLog(final logUpLoadListener listener) {
            Process process = null;
            BufferedReader reader = null;
            try {
                StringBuffer log = new StringBuffer();
                // 获取logcat日志信息
                ArrayList<String> cmdLog = new ArrayList<String>();
                cmdLog.add("logcat");
                cmdLog.add("-d");
                cmdLog.add("-v");
                cmdLog.add("time");
                ArrayList<String> cmdClean = new ArrayList<String>();
                cmdClean.add("logcat");
                cmdClean.add("-c");
                process = Runtime.getRuntime().exec(cmdLog.toArray(new String[cmdLog.size()]));
                reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                ArrayList<String> lines = new ArrayList<String>();
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                    if (lines.size() > maxLines) {
                        lines.remove(0);
                    }
                }
                for (String l : lines) {
                    log.append(l + "\r\n");
                }
                Runtime.getRuntime().exec(cmdClean.toArray(new String[cmdClean.size()]));
                if (log.length() > 0) {
                    WasuStatistics.getInstance().uploadLog("error",AuthSDK.getInstance().getValue("tvid"), log.toString());
                    if(listener != null){
                        listener.onResult(true);
                    }
                }else{
                    WLog.e(TAG, "WRlog string is null");
                    if(listener != null){
                        listener.onResult(false);
                    }
                }
                log.setLength(0);
            } catch (Exception e) {
                e.printStackTrace();
                WLog.e(TAG, "upload WRlog error");
                if(listener != null){
                    listener.onResult(false);
                }
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (process != null) {
                    process.destroy();
                }
            }
            WLog.i(TAG, "WRlog upload finish");
        }


        public interface logUpLoadListener{
            void onResult(boolean isSuccess);
        }
    }

}
