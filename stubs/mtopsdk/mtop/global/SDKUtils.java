// Stand-in for the mtop SDK session registry (sign-in service; not rebuilt): keeps the session ids it is given.
package mtopsdk.mtop.global;

public class SDKUtils {
    private static String sid;
    private static String userId;

    public static void registerSessionInfo(String sessionId, String user) {
        sid = sessionId;
        userId = user;
    }

    public static void logOut() {
        sid = null;
        userId = null;
    }
}
