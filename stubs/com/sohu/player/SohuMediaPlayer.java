// Stand-in for the Sohu native player engine (com.sohu.player.SohuMediaPlayer). It renders
// nothing: it opens the source (an HLS playlist gives the duration and the segment list), then
// runs a play clock that moves the position while playing, honours seek, pause, stop and play
// rate, and reports prepared / complete / errors through the listener.
package com.sohu.player;

import com.valsaro.base.entity.Segment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SohuMediaPlayer {

    /** Error code reported when the source cannot be opened. */
    public static final int ERROR_OPEN = 8454146;

    private static SohuMediaPlayer sInstance;

    private SohuMediaPlayerListener mListener;
    private SohuMediaPlayerItem mItem;
    private String mFilesPath;
    private int mDuration;
    private int mRate = 1;
    private boolean mPlaying;
    private long mClockBase;
    private int mPositionBase;
    private Thread mTicker;

    public static synchronized SohuMediaPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new SohuMediaPlayer();
        }
        return sInstance;
    }

    public static boolean isSupportSohuPlayer() {
        return true;
    }

    public void setAppFilesPath(String path) {
        mFilesPath = path;
    }

    public void init(int screenWidth, int screenHeight) {
    }

    public void setPlayListener(SohuMediaPlayerListener listener) {
        mListener = listener;
    }

    public synchronized void setDataSource(SohuMediaPlayerItem item) {
        mItem = item;
        mDuration = 0;
        mPlaying = false;
        mPositionBase = item.startPos;
    }

    public void setDisplay(Object view) {
    }

    public void prepare(int startMs) {
        open(startMs);
    }

    public void prepareAsync(final int startMs) {
        new Thread("SohuMediaPlayer-open") {
            @Override
            public void run() {
                open(startMs);
            }
        }.start();
    }

    private void open(int startMs) {
        SohuMediaPlayerItem item = mItem;
        SohuMediaPlayerListener l = mListener;
        try {
            List<Segment> segments = readSegments(item.path);
            synchronized (this) {
                if (item != mItem) {
                    return;
                }
                mDuration = segments.isEmpty() ? 0 : segments.get(segments.size() - 1).getEnd();
                mPositionBase = startMs;
            }
            if (l != null) {
                l.onOpenSucess();
                if (!segments.isEmpty()) {
                    l.onUpdateSegmentList(segments);
                }
                l.onUpdateDuration(mDuration);
                l.onPrepared();
            }
        } catch (IOException e) {
            if (l != null) {
                l.onErrorReport(ERROR_OPEN, 0);
            }
        }
    }

    /**
     * Segments of an HLS playlist from its #EXTINF durations; empty for other sources, which
     * must still be readable.
     */
    private static List<Segment> readSegments(String path) throws IOException {
        List<Segment> segments = new ArrayList<Segment>();
        InputStream in;
        if (path == null) {
            throw new IOException("no source");
        } else if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")) {
            in = new URL(path).openStream();
        } else {
            in = new FileInputStream(new File(path));
        }
        try {
            if (!path.toLowerCase().split("\\?")[0].endsWith(".m3u8")) {
                return segments;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            int start = 0;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8).split(",")[0].trim();
                    int ms = (int) Math.round(Double.parseDouble(value) * 1000);
                    segments.add(new Segment(start, start + ms));
                    start += ms;
                }
            }
            return segments;
        } finally {
            in.close();
        }
    }

    public synchronized boolean play() {
        if (mItem == null) {
            return false;
        }
        if (!mPlaying) {
            mPlaying = true;
            mClockBase = System.currentTimeMillis();
            startTicker();
        }
        return true;
    }

    public synchronized boolean pause() {
        if (!mPlaying) {
            return false;
        }
        mPositionBase = getPlayPostion();
        mPlaying = false;
        return true;
    }

    public synchronized boolean stop() {
        mPositionBase = getPlayPostion();
        mPlaying = false;
        return true;
    }

    public synchronized void seekTo(int msec) {
        mPositionBase = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
        mClockBase = System.currentTimeMillis();
    }

    public synchronized int getPlayPostion() {
        int pos = mPositionBase;
        if (mPlaying) {
            pos += (int) ((System.currentTimeMillis() - mClockBase) * mRate);
        }
        return mDuration > 0 ? Math.min(pos, mDuration) : pos;
    }

    public synchronized int getDuration() {
        return mDuration;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * Rate level: 0 normal speed, level n plays 2^n times as fast (the SDK's rates 2, 4, 8, 16).
     */
    public synchronized void SetPlaybackRate(int level) {
        mPositionBase = getPlayPostion();
        mClockBase = System.currentTimeMillis();
        mRate = 1 << Math.max(0, Math.min(level, 4));
    }

    /** Download speed; the stand-in downloads nothing. */
    public int GetCurrentSpeed() {
        return 0;
    }

    public synchronized void release() {
        mPlaying = false;
        mItem = null;
        mListener = null;
        sInstance = null;
    }

    private void startTicker() {
        if (mTicker != null && mTicker.isAlive()) {
            return;
        }
        mTicker = new Thread("SohuMediaPlayer-clock") {
            @Override
            public void run() {
                while (true) {
                    SohuMediaPlayerListener l;
                    boolean complete;
                    int pos;
                    synchronized (SohuMediaPlayer.this) {
                        if (!mPlaying) {
                            return;
                        }
                        pos = getPlayPostion();
                        complete = mDuration > 0 && pos >= mDuration;
                        if (complete) {
                            mPositionBase = mDuration;
                            mPlaying = false;
                        }
                        l = mListener;
                    }
                    if (l != null) {
                        l.onUpdatePlayPosition(pos);
                        if (complete) {
                            l.onComplete();
                        }
                    }
                    if (complete) {
                        return;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        mTicker.setDaemon(true);
        mTicker.start();
    }
}
