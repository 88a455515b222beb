// Stand-in for the YunOS cloud UUID service (device service; not rebuilt). No YunOS device is present, so there is
// no cloud UUID.
package com.yunos.baseservice.clouduuid;

public class CloudUUID {
    public static String getCloudUUID() {
        return "false";
    }
}
