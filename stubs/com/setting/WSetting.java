// Stand-in for the Wasu vendor settings store com.setting.WSetting. Values come from Java system
// properties of the same name (so a start script or test can set them); an unset key reads as
// false, 0 or "".
package com.setting;

public class WSetting {

    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(System.getProperty(key, "false"));
    }

    public static int getInt(String key) {
        try {
            return Integer.parseInt(System.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(String key) {
        return System.getProperty(key, "");
    }
}
