package yunos.media;

/**
 * DTS stream information read from the DTS info file (AdoUtils.parseDTSInfo): the audio stream
 * type, the count of audio presentations (ApreCnt) and the HPS hint.
 */
public class DtsInfo {
    private int audioStreamType = -1;
    private int totalPresentionCount;
    private int hpsHint;

    public int getAudioStreamType() {
        return audioStreamType;
    }

    public void setStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    public int getTotalPresentionCount() {
        return totalPresentionCount;
    }

    public void setApreCnt(int apreCnt) {
        this.totalPresentionCount = apreCnt;
    }

    public int getHpsHint() {
        return hpsHint;
    }

    public void setHpsHint(int hpsHint) {
        this.hpsHint = hpsHint;
    }
}
