// Stand-in for the aitop video library interface com.aitop.video.library.utils.WasuMaterialCheckBack:
// the host's check of an ad material URL.
package com.aitop.video.library.utils;

public interface WasuMaterialCheckBack {
    boolean CheckResult(String url);
}
