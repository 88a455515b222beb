/*
 * Turns an error code string into a message from the app's string resources, and can show it as a
 * long toast with the code appended.
 */
package com.sellania.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

//行摘错误码翻译
public class Error {

    private static Error instance;

    private Context context;

    /**
     * Keeps the first instance for the process, so a context passed on later calls is ignored.
     */
    public static Error newInstance(Context context) {
        if (instance == null) {
            instance = new Error(context);
        }
        return instance;
    }

    public Error(Context context) {
        this.context = context;
    }

    public static String getErrorDescription(Context context, String errorCode){
        Resources resource = context.getResources();
        // 错误码对应的字符串资源名为 "e_" + 错误码
        int errResId = resource.getIdentifier("e_" + errorCode, "string", context.getPackageName());
        if (errResId == 0)
            return "";
        String errorDes = "";
        try {
            errorDes = resource.getString(errResId);
        } catch (Exception e) {
            e.printStackTrace();
            return errorDes;
        }
        return errorDes;
    }

    /**
     * 获取行摘的错误码描述
     */
    public String getErrorDescription(String errorCode) {
        return getErrorDescription(this.context,errorCode);
    }

    /**
     * 展示错误信息提示
     */
    public boolean showError(String errorCode) {
        String errorDes = getErrorDescription(errorCode);
        // An empty description marks an unknown code: nothing is shown and false is returned; text
        // "Timeout" for code "1001" shows "Timeout:1001".
        if (!"".equals(errorDes)) {
            Toast.makeText(context, errorDes + ":" + errorCode, Toast.LENGTH_LONG).show();
            return true;
        }

        return false;
    }
}
