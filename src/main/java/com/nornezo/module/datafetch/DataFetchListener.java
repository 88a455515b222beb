package com.nornezo.module.datafetch;

import org.json.JSONObject;

/**
 * Callbacks of DataFetchModule, called on the main thread. error is 0 on success; otherwise the
 * data is null and error_string tells why.
 */
public interface DataFetchListener {

    interface JsonListener extends DataFetchListener {
        void onJsonGet(int error, String error_string, JSONObject obj);
    }

    interface ObjectListener extends DataFetchListener {
        void onObjectGet(int error, String error_string, ObjectBase obj);
    }
}
