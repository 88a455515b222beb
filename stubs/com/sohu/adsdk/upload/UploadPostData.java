// Stand-in for the Sohu ad SDK's data upload service (com.sohu.adsdk.upload); no upload service here.
package com.sohu.adsdk.upload;

import android.content.Context;

public class UploadPostData {
    public static void init(Context context) {
    }
}
