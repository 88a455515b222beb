// Stand-in for the sun-style Decoder.BASE64Encoder library class: standard Base64 text of bytes.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
