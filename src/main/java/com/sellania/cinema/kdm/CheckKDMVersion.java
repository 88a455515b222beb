/*
 * Callback for a KDM version check, reporting UPDATE or NOUPDATE together with the version string.
 */
package com.sellania.cinema.kdm;

public interface CheckKDMVersion {
    /**
     * 是否需要更新KDM
     *
     * @param type NOUPDATE-当前已是最新版本
     *             UPDATE-需要更新版本
     */
    void isKDMUpdate(Type type, String version);

    public enum Type {
        UPDATE, NOUPDATE
    }

}
