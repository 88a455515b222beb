// Stand-in for the Sohu live SDK's camera preview renderer (com.sohu.teamedialive.Preview, a native
// renderer): it keeps the sizes and rotation it is given and draws nothing.
package com.sohu.teamedialive;

import android.content.Context;

public class Preview {
    private int previewWidth;
    private int previewHeight;
    private int outputWidth;
    private int outputHeight;
    private int rotation;

    public Preview(Context context) {
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void adjustImageRotation(int rotation) {
        this.rotation = rotation;
    }

    /** The stand-in owns no GL texture. */
    public int getExternalTextureId() {
        return 0;
    }

    public void onDraw() {
    }

    public void changePreview() {
    }

    public void onDestroy() {
    }
}
