package com.valsaro.base.config;

import com.valsaro.partner.SettingConstants;

/**
 * Identifiers of this SDK build used in the statistics token: platform id and product id.
 */
public class DeviceConstants {

    private static final DeviceConstants sInstance = new DeviceConstants();

    public final String mPlatformID;
    public final String mPID;

    private DeviceConstants() {
        mPlatformID = SettingConstants.getInstance().getPlatform();
        mPID = SettingConstants.getInstance().getPoid();
    }

    public static DeviceConstants getInstance() {
        return sInstance;
    }
}
