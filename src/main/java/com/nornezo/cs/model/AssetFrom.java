/*
 * Numeric source codes that CatData's elements compare against their parsed assetFrom value.
 */
package com.nornezo.cs.model;

public class AssetFrom {
    public static final int SOHU_ASSET       = 91;
    public static final int MIGU_ASSET       = 93;
    public static final int QUANQIUBO_ASSET  = 94;
    public static final int REALPLAY_ASSET   = 29;
}
