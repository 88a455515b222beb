/*
 * Process-wide holder, created lazily through getsInstance, for the downloaded package's directory
 * and file name, the server's update message and the update type that the update screens read.
 */
package basic.update;

import java.io.File;

public class ApkPathManager {
    private static ApkPathManager instance;
    private File savePath;
    private String saveName;
    private String serverMsg = null;
    /**
     * Starts as "0", which ActivityUpdateDialog treats as letting the back key close it.
     */
    private String updateType = "0";

    private ApkPathManager() {

    }

    public static ApkPathManager getsInstance() {
        // Double-checked so the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (ApkPathManager.class) {
                if (instance == null) {
                    instance = new ApkPathManager();
                }
            }
        }
        return instance;
    }

    public File getSavePath() {
        return savePath;
    }

    public void setSavePath(File savePath) {
        this.savePath = savePath;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public void setServerMsg(String serverMsg) {
        this.serverMsg = serverMsg;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
