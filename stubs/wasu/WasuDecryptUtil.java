// Stand-in for the Wasu vendor SDK class wasu.WasuDecryptUtil, which decrypts play URLs in the
// native libWasuDecrypt. That library is absent here, so decryption always fails.
package wasu;

public class WasuDecryptUtil {

    public static String decrypt(String version, String text) {
        throw new UnsupportedOperationException("libWasuDecrypt is not available");
    }
}
