/*
 * Draws images that arrive through a SurfaceTexture bound to a Preview's external texture, fitted
 * to the GL surface by aspect ratio. onSurfaceCreated builds the Preview, wraps its texture id in
 * a SurfaceTexture and passes that to the listener. onSurfaceChanged sets the viewport, and
 * onDrawFrame latches the newest image and has Preview draw it. Methods that forward to mPreview
 * need onSurfaceCreated to have run first.
 */
package com.sohu.teamedialive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "TeaMediaGLRenderer";
    private static final boolean DEBUG_LOG = false;

    private Context mContext;
    private int mPreviewWidth;
    private int mPreviewHeight;

    protected Handler mHandler;

    protected boolean mDebugFace = false;
    protected boolean mIsFrontCamera = true;
    private RenderListener mListener;
    protected int mScreenOrientation;

    private Preview mPreview;
    private SurfaceTexture mSurfaceTexture;

    public GLRenderer(Context context) {
        mContext = context;
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }

    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        // The screen is cleared first, then updateTexImage latches the newest image into the
        // external texture so Preview draws the current frame; both fields stay null until
        // onSurfaceCreated runs.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mSurfaceTexture.updateTexImage();
        mPreview.onDraw();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.e(TAG, "onSurfaceChanged");
        adjustViewPort(width, height);
    }

    private void adjustViewPort(int width, int height) {
        float outputWidth;
        float outputHeight;
        // The ratio is preview width over height and scales the surface's short side, so the
        // preview's long side runs along the surface's long side. For example, a 640x480 preview
        // (ratio 1.333) on a 1080x1920 surface gives a 1080x1440 viewport at y=(1920-1440)/2=240.
        // A zero preview height makes the ratio non-finite, so setPreviewSize must come first.
        final float ratio = mPreviewWidth / (float)mPreviewHeight;
        if (width < height) {
            outputWidth = width;
            outputHeight = outputWidth * ratio;
            GLES20.glViewport(0, (int) ((height - outputHeight) / 2.0), (int) outputWidth, (int) outputHeight);
        } else {
            outputHeight = height;
            outputWidth = outputHeight * ratio;
            GLES20.glViewport((int) ((width - outputWidth) / 2.0), 0, (int) outputWidth, (int) outputHeight);
        }
        Log.e(TAG, "setOutputSize: outputWidth:" + outputWidth + " outputHeight:" + outputHeight);
        // Preview receives the fitted viewport size, not the full surface size.
        mPreview.setOutputSize((int) outputWidth, (int) outputHeight);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.e(TAG, "onSurfaceCreated");

        GLES20.glClearColor(0f, 0f, 0f, 1f);

        mPreview = new Preview(mContext);
        mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);

        // onSurfaceCreated can run again for a new surface, so the old SurfaceTexture is released
        // before a new one replaces it.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture(mPreview.getExternalTextureId());

        // Only a listener set before surface creation is notified; a listener set later must read
        // getTexture.
        if (mListener != null)
            mListener.onReady(mSurfaceTexture);
    }

    public interface RenderListener {
        void onReady(SurfaceTexture st);
    }

    public void initEngine(Context context) {
        mContext = context;
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        mHandler = new Handler();
    }

    public void adjustImageRotation(int rotation) {
        mPreview.adjustImageRotation(rotation);
    }

    public void setPreviewSize(int width, int height) {
        // The size is stored so a later onSurfaceCreated can apply it; the viewport is only
        // recomputed on the next onSurfaceChanged.
        mPreviewWidth = width;
        mPreviewHeight = height;
        if (mPreview != null) {
            mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);
        }
    }

    public void setIsFront(boolean isFront) {
        mIsFrontCamera = isFront;
    }

    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    public RenderListener getRenderListener() {
        return mListener;
    }

    public Preview getPreview() {
        return mPreview;
    }

    public void setRenderListener(RenderListener listener) {
        mListener = listener;
    }

    public void onDestroy() {
        // Preview is torn down but stays referenced, while the SurfaceTexture is released and set
        // to null.
        if (mPreview != null) {
            mPreview.onDestroy();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    public void changePreview() {
        mPreview.changePreview();
    }
}
