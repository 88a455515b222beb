// Stand-in for the Alibaba file uploader SDK global settings (upload service; not rebuilt).
package com.uploader.export;

import android.content.Context;
import android.util.SparseArray;

public class UploaderGlobal {
    static Context context;
    static Object dependency;
    static final SparseArray<String> elements = new SparseArray<String>();

    public static void setContext(Context c) {
        context = c;
    }

    public static void putElement(int key, String value) {
        elements.put(key, value);
    }

    public static void putDependency(Object d) {
        dependency = d;
    }
}
