package com.valsaro.base.manager;

/**
 * One playable address of a video with its stream type, definition, play rate and file type.
 */
public class MediaResource {

    public enum StreamType {
        MPEG4, M3U8
    }

    /**
     * Natural order: the H.264 definitions from low to high, then the H.265 ones, then unknown.
     */
    public enum Definition {
        FLUENCY, HIGH, SUPER, ORIGINAL, BLUERAY, FOURK,
        FLUENCY265, HIGH265, SUPER265, ORIGINAL265, BLUERAY265, FOURK265,
        UNCERTAINTY
    }

    public enum PlayRate {
        NORMAL(1);

        public final int value;

        PlayRate(int value) {
            this.value = value;
        }
    }

    public enum FileType {
        VOD, LIVE
    }

    /** Players able to play a resource: system player, Sohu player, both, none, DLNA only. */
    public static final int SUPPORT_BY_SYSTEM = 0;
    public static final int SUPPORT_BY_SOHU = 1;
    public static final int SUPPORT_BY_ALL = 2;
    public static final int SUPPORT_BY_NONE = 3;
    public static final int SUPPORT_BY_DLNA = 4;

    public StreamType mStreamType;
    public Definition mDefinition;
    public PlayRate mPlayRate;
    public FileType mFileType;
    public String mUri;
    public String mTitle;
    public int mDuration;

    public MediaResource(StreamType streamType, Definition definition, PlayRate playRate,
                         FileType fileType, String uri) {
        mStreamType = streamType;
        mDefinition = definition;
        mPlayRate = playRate;
        mFileType = fileType;
        mUri = uri;
    }

    /**
     * H.265 streams need the Sohu player; every other address plays in both players.
     */
    public int supportedBy() {
        if (mUri == null || mUri.length() == 0) {
            return SUPPORT_BY_NONE;
        }
        if (mDefinition != null && mDefinition.name().endsWith("265")) {
            return SUPPORT_BY_SOHU;
        }
        return SUPPORT_BY_ALL;
    }

    /**
     * Stream type from the address: ".m3u8" in its path means HLS, anything else MPEG4.
     */
    public static StreamType streamTypeOf(String uri) {
        String path = uri;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.toLowerCase().endsWith(".m3u8") ? StreamType.M3U8 : StreamType.MPEG4;
    }

    @Override
    public String toString() {
        return "MediaResource[" + mStreamType + "," + mDefinition + "," + mPlayRate + "," + mFileType + "," + mUri + "]";
    }
}
