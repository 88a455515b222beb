package yunos.media.drm.utils;

/**
 * Each code is a negative int written as 32-bit two's-complement hex, with the decimal value
 * beside it. For example, 0xfffe76ee is -(0x100000000 - 0xfffe76ee) = -0x18912 = -100626.
 */
public class WasabiErrorCode {
    
    /*
     * Base error codes
     */
    public static final int WSB_ERROR_DRM_DEVICE_ROOTED_OR_JAILBROKEN = 0xfffe76ee;  // -100626

    /**
     * the application is trying to playback a secured content and a valid connection is not available.
     */
    public static final int WSB_ERROR_NETWORK_DISCONNECTED = 0xfffe7921;  // -100063

    /**
     * Wasabi error code returned when processing a token fails.
     */
    public static final int WSB_ERROR_DRM_PROCESS_TOKEN = 0xfffe7703;  // -100605
    
    /*
     * NPT error codes
     */
    
    /**
     * This error is returned when HTTP connect to the licence server,
     * but the proxy for HTTP is invalid. 
     */
    public static final int NPT_ERROR_HTTP_NO_PROXY = 0xffffaebe;  // -20802
    
    /*
     * SHI error codes
     */
    
    /**
     * This error is returned when the engine is not personalized
     */
    public static final int SHI_ERROR_ENGINE_NOT_PERSONALIZED = 0xFFFF28C4;  // -55100
    
}
