// Stand-in for the Sohu player engine's native library unpacker (com.sohu.player). The stand-in
// engine has no native library, so there is nothing to unpack.
package com.sohu.player;

import android.content.Context;

public class DecSohuBinaryFile {
    public static void dec2SBF(Context context, String path, boolean force) {
    }
}
