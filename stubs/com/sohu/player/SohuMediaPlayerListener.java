// Stand-in for the Sohu player engine's callback interface (com.sohu.player, native SDK not available here).
package com.sohu.player;

import com.valsaro.base.entity.Segment;

import java.util.List;

public interface SohuMediaPlayerListener {
    void onPrepared();

    void onErrorReport(int errorcode, int ext1);

    void onComplete();

    void onUpdateSegmentList(List<Segment> segmentList);

    void onRenderVideoFrame(Object bitmap, Object rect);

    void onWillPlay();

    void onVideoSizeChanged(int width, int height);

    void onCatonAnalysis(String info);

    void onDLNANewVideoUrl(String url);

    void onDecodeTypeChange(int type);

    void onDecoderStatusReport(int status, String info);

    void onBufferingStart();

    void onRecvAudioData(byte[] buffer);

    void onOpenSucess();

    void onBufferingUpdate(int percent, int opt);

    void onUpdatePlayPosition(int pos);

    void onUpdateDuration(int pos);
}
