/*
 * Holds the download URL, message, version and update type of one update check through plain
 * getters and setters. The constants are the keys that UpdatePresent looks up in the map parsed
 * from the server response.
 */
package basic.update.model;

/**
 * 升级信息实体类
 */
public class UpdateInfo {

	public static final String NEEDUPDATE = "needupdate"; // 升级类型
	public static final String UPDATEVERSION = "updateversion"; // 版本号
	public static final String UPDATEURL = "updateurl"; // 新版本下载地址
	public static final String UPDATEINFO = "updateinfo"; // 升级信息
	private String updateUrl;
	private String updateInfo;
	private String updateVersion;
	private String needUpdate;

	public String getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(String needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVsersion) {
		this.updateVersion = updateVsersion;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
