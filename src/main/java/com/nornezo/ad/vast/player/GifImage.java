/*
 * Shows a GIF ad from raw bytes. On API levels above ICE_CREAM_SANDWICH, setNetResource decodes
 * the bytes into a GifDrawable that animates by itself. On older levels it decodes an
 * android.graphics.Movie, and if that fails it shows a still Bitmap instead. In the Movie path,
 * onDraw takes a frame time from updateAnimationTime, renders that frame with playMovie and
 * invalidates again, so drawing repeats until pause sets stop. pause and start act on whichever
 * path is active, and destroy drops the Movie and recycles the drawable.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF图片展示广告
 *
 */
public class GifImage extends ImageView {

    /**
     * TAG
     */
    private static final String TAG = "VASTGifPlayer";

    /**
     * 开始播放时间
     */
    private long mMovieStart;

    /**
     * Movie
     */
    private Movie mMovie;

    /**
     * 当前播放时间
     */
    private int mCurrentAnimationTime = 0;

    /**
     * 图片高度
     */
    private int mImageHeight;

    /**
     * 图片宽度
     */
    private int mImageWidth;

    /**
     * Set only in the GifDrawable path; pause, start and destroy check it for null before using
     * it.
     */
    GifDrawable gifFromBytes = null;

    private VASTPlayerListener playerListener;

    /**
     * src covers the whole Movie frame and dst the whole view, so each frame is stretched to fill
     * the view without keeping its aspect ratio.
     */
    Rect src;
    Rect dst;

    public GifImage(Context context) {
        super(context);
    }

    public GifImage(Context context, VASTPlayerListener listener) {
        super(context);
        this.playerListener = listener;
    }

    /**
     * The view whether play
     */
    private boolean isPlaying;

    /**
     * The view is automatically play, default is auto play
     */
    private boolean isAutoPlay = true;

    /**
     * 是否停止播放
     */
    private boolean stop = false;

    /**
     * 设置网络资源图片
     *
     */
    public void setNetResource(byte[] data) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            try {
                // If the bytes cannot be decoded, the IOException is only printed and the view
                // keeps whatever drawable it had before.
                gifFromBytes = new GifDrawable(data);
                // Playback is capped at 10000 loops rather than left to the GIF's own loop
                // setting.
                gifFromBytes.setLoopCount(10000);
                setImageDrawable(gifFromBytes);
                gifFromBytes.start();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // A non-null mMovie is what sends onDraw into the custom frame-rendering path.
            mMovie = Movie.decodeByteArray(data, 0, data.length);
            if (mMovie != null) {
                NormalADLogUtil.d(TAG, "setResurce decode succeed ");
                mImageWidth = mMovie.width();
                mImageHeight = mMovie.height();
                src = new Rect(0, 0 , mMovie.width(),mMovie.height());
                // dst takes the view size at the moment of this call. Each draw refreshes it to
                // the current size.
                dst = new Rect(0, 0, getWidth(), getHeight());
                // Asks for a new layout so the view is measured again now that an image has been
                // decoded.
                requestLayout();
            } else {
                NormalADLogUtil.d(TAG, "setResurce movie is null");

                // Fallback when the Movie decode fails: the bytes are decoded as a still image,
                // and if that also returns null the view is left unchanged.
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, ops);
                if (bmp != null) {
                    mImageWidth = bmp.getWidth();
                    mImageHeight = bmp.getHeight();
                }
                if (bmp != null) {
                    setImageBitmap(bmp);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no Movie (GifDrawable path, bitmap fallback, or after destroy), ImageView draws its
        // drawable as usual.
        if (mMovie == null) {
            super.onDraw(canvas);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
            // When stopped, the frame at the saved mCurrentAnimationTime is drawn without
            // invalidate, so the image freezes. Otherwise invalidate schedules the next onDraw,
            // which keeps the animation running.
            if (stop) {
                playMovie(canvas);
            } else {
                updateAnimationTime();
                playMovie(canvas);
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 播放GIF图片
     *
     * @param canvas
     */
    private boolean playMovie(Canvas canvas) {
        // Returns true once a full duration has passed since mMovieStart and resets mMovieStart to
        // 0, which makes updateAnimationTime restart its clock. For example, with duration 1200,
        // start 5000 and now 6300, 1300 >= 1200 returns true. onDraw ignores the result.
        long now = SystemClock.uptimeMillis();
        int duration = mMovie.duration();
        // A zero duration is treated as 1000 ms, matching updateAnimationTime, so that method's
        // modulo never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }
        mMovie.setTime(mCurrentAnimationTime);

        // A new bitmap at the Movie's own size is made for every frame, drawn into, copied scaled
        // onto the view canvas and then recycled.
        Bitmap bm = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bm);
        mMovie.draw(tempCanvas, 0, 0);
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bm, src, dst, null);
        bm.recycle();
        if (now - mMovieStart >= duration) {
            mMovieStart = 0;
            return true;
        }
        return false;
    }

    /**
     * 销毁
     **/
    public void destroy() {
        mMovie = null;
        if (gifFromBytes != null) {
            gifFromBytes.stop();
            gifFromBytes.recycle();
            gifFromBytes = null;
        }

    }

    /**
     * 字节数组读取
     *
     * @param is 输入流
     * @return 字节数组
     */
    private static final byte[] getByte(InputStream is) {
        // Reads in 1024-byte chunks until read returns 0 or less. Any exception returns null, and
        // the stream is not closed here.
        byte[] b = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int length;

        try {
            while ((length = is.read(b)) > 0) {
                bos.write(b, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NormalADLogUtil.d(TAG, "getByte fail");
            return null;
        }
        return bos.toByteArray();
    }

    /**
     * 更新时间
     */
    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();
        // A zero mMovieStart means not started, either on the first frame or after playMovie has
        // reset it.
        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration == 0) {
            duration = 1000;
        }
        // Example: duration 800, start 10000, now 11900 gives 1900 % 800 = 300, so the frame at
        // 300 ms is shown.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
    }

    public void pause() {
        if (mMovie != null) {
            // Setting stop ends the invalidate loop, and the invalidate draws one last frame at
            // the current time.
            stop = true;
            invalidate();
        }
        if (gifFromBytes != null) {
            gifFromBytes.pause();
        }
    }

    public void start() {
        if (mMovie != null && stop) {
            stop = false;
            // Moves the start back by the paused position so play resumes on the same frame. For
            // example, paused at 300 ms and now 20000 gives mMovieStart 19700, and the next update
            // again yields 300.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
            invalidate();
        }
        if (gifFromBytes != null) {
            gifFromBytes.start();
        }
    }

}
