package com.altarel.rmhd;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the decoder's external OES texture onto the GL surface. The picture is laid out in the
 * surface by the scale mode: 0 fills the surface, any other mode keeps the aspect ratio of the
 * upscaled size (up_width x up_height) and centres it. All calls must run on the GL thread.
 */
public class UltraScalar {
    private static final String TAG = "UltraScalar";

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;" +
            "attribute vec4 a_texCoord;" +
            "varying vec2 v_texCoord;" +
            "uniform mat4 uSTMatrix;" +
            "void main() {" +
            "  v_texCoord = (uSTMatrix * a_texCoord).xy;" +
            "  gl_Position = vPosition;" +
            "}";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;" +
            "varying vec2 v_texCoord;" +
            "uniform samplerExternalOES s_texture;" +
            "void main() {" +
            "  gl_FragColor = texture2D(s_texture, v_texCoord);" +
            "}";
    private static final float[] VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexBuffer = floatBuffer(VERTEX);
    private final FloatBuffer texBuffer = floatBuffer(TEX);
    private int program;
    private int textureId;
    private boolean enabled = true;
    private int scaleMode;
    private int upWidth;
    private int upHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    public void init(int textureId) {
        this.textureId = textureId;
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setParameters(int enable, int gain, int quality, int upWidth, int upHeight, int width, int height) {
        // Without the upscaler the picture keeps the video size.
        this.upWidth = enable > 0 ? upWidth : width;
        this.upHeight = enable > 0 ? upHeight : height;
        updateViewport();
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        updateViewport();
    }

    public void setSurface(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        updateViewport();
    }

    private void updateViewport() {
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        int w = surfaceWidth;
        int h = surfaceHeight;
        if (scaleMode != 0 && upWidth > 0 && upHeight > 0) {
            if ((long) upWidth * surfaceHeight > (long) upHeight * surfaceWidth) {
                h = (int) ((long) surfaceWidth * upHeight / upWidth);
            } else {
                w = (int) ((long) surfaceHeight * upWidth / upHeight);
            }
        }
        GLES20.glViewport((surfaceWidth - w) / 2, (surfaceHeight - h) / 2, w, h);
    }

    public void draw(float[] stMatrix) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (!enabled || program == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "a_texCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "s_texture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    public void disable() {
        enabled = false;
    }

    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /** Compiles and links the two shaders; returns 0 when either fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(values);
        buffer.position(0);
        return buffer;
    }
}
