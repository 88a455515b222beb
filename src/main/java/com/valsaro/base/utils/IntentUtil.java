/*
 * Decides whether two Intents match in their filter fields and in every extra, checking extras key
 * by key in both directions.
 */
package com.valsaro.base.utils;

import android.content.Intent;

public class IntentUtil {
    
    /**
     * 判断两个intent是否全等，包括extras和扩展项等
     */
    public static boolean isEqualIntent(Intent intent1, Intent intent2) {
        // 1.基本对比equals包括action, data, type, category, class
        if (!(intent1.filterEquals(intent2))) {
            return false;
        }
        // 2.再对比extra
        if (intent1.getExtras() != null && intent2.getExtras() != null) {
            // Differing key counts cannot match, so this exits before looking up any value; for
            // example, 3 keys against 2 gives false.
            if (intent1.getExtras().keySet().size() != intent2.getExtras().keySet().size()) {
                return false;
            }
            for (String key : intent1.getExtras().keySet()) {
                if (!intent2.getExtras().containsKey(key)) {
                    return false;
                }
                // A null value matches only a null under the same key; otherwise the value's own
                // equals decides.
                if (intent1.getExtras().get(key) == null
                        ? intent2.getExtras().get(key) != null
                        : !intent1.getExtras().get(key).equals(intent2.getExtras().get(key))) {
                    return false;
                }
            }
            // The reverse pass repeats the check from intent2's side, so each value's equals must
            // hold both ways.
            for (String key : intent2.getExtras().keySet()) {
                if (!intent1.getExtras().containsKey(key)) {
                    return false;
                }
                if (intent2.getExtras().get(key) == null
                        ? intent1.getExtras().get(key) != null
                        : !intent2.getExtras().get(key).equals(intent1.getExtras().get(key))) {
                    return false;
                }
            }
            return true;
        } else if (intent1.getExtras() == null && intent2.getExtras() == null) {
            // Once the filter fields match, two Intents with no extras are equal; one with extras
            // and one without is not.
            return true;
        } else {
            return false;
        }
    }
}
