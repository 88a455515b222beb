/*
 * Result of an update check: update level, target version, checksum, download address, description
 * and extras.
 */
package com.nornezo.update.bean;

import java.util.Map;

public class UpdateResponse {
    public int mNeedUpdate;//0为不需要更新；1为一般更新；2为强制升级；
    public String mUpdateVersion;//获取最新版本号
    public String mMd5;
    public String mUpdateUrl;//升级地址
    public String mUpdateDesc;//升级描述信息
    public Map<String, String> mExtra;//额外字段
}
