package com.altarel.rmhd;

/**
 * Version of the RMHD player SDK's Java side.
 */
public class Version {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
