// Stand-in for the Alibaba account SDK configuration (sign-in service; not rebuilt). The QR login page URL
// takes the app key; it already carries a query string.
package com.ali.auth.third.core.config;

public class ConfigManager {
    public static String qrCodeLoginUrl = "https://login.example/qrcodelogin/qrcodeLogin.htm?appKey=%s";
}
