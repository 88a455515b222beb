package basic.BuilderTypeManager.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取渠道配置
 */
public class BuildTypeUtil {

    /**
     * Reads a meta-data value of the application tag in the manifest; "" when it is absent.
     */
    public static String readMetaDataFromApplication(String key, Context context) {
        String value = "";
        if (context == null) {
            return value;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                value = String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
