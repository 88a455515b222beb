package com.nornezo.ad.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed VAST document: its ads in order, their total duration, the quartile points of that
 * duration and a cursor over the creatives being played.
 */
public class VASTModel {
    public List<AdModel> adList = new ArrayList<AdModel>();
    public int adSize;
    /** Milliseconds still to play: set to totalTime when read, lowered by the player per creative. */
    public int duration;
    /** Milliseconds of all creatives. */
    public int totalTime;
    /** Remaining seconds at which a quarter, half and three quarters have been played. */
    public int quarterTime;
    public int halfTime;
    public int thirdQuarterTime;
    public boolean quarterSendStatic;
    public boolean halfSendStatic;
    public boolean thirdQuarterSendStatic;
    /** The creatives loop (an image carousel). */
    public boolean Slider;

    private int playingAd = -1;
    private int playingCreative = -1;

    /** Called when the document has been read: counts the ads and fixes the times. */
    public void finish() {
        adSize = adList.size();
        totalTime = 0;
        for (AdModel ad : adList) {
            for (CreativeModel creative : ad.creatives) {
                totalTime += creative.duration;
            }
        }
        duration = totalTime;
        int totalSeconds = totalTime / 1000;
        quarterTime = totalSeconds - totalSeconds / 4;
        halfTime = totalSeconds - totalSeconds / 2;
        thirdQuarterTime = totalSeconds - totalSeconds * 3 / 4;
    }

    /** Moves to the next creative, across ads; null when all have been played. */
    public CreativeModel findNextCreative() {
        int ad = Math.max(playingAd, 0);
        int creative = playingCreative + 1;
        while (ad < adList.size()) {
            List<CreativeModel> creatives = adList.get(ad).creatives;
            if (creative < creatives.size()) {
                playingAd = ad;
                playingCreative = creative;
                return creatives.get(creative);
            }
            ad++;
            creative = 0;
        }
        return null;
    }

    /** Moves to the next creative of the ad at adIndex only; null when it has no more. */
    public CreativeModel findNextCreative(int adIndex) {
        if (adIndex < 0 || adIndex >= adList.size()) {
            return null;
        }
        int creative = playingAd == adIndex ? playingCreative + 1 : 0;
        List<CreativeModel> creatives = adList.get(adIndex).creatives;
        if (creative >= creatives.size()) {
            return null;
        }
        playingAd = adIndex;
        playingCreative = creative;
        return creatives.get(creative);
    }

    public AdModel getPlayingAd() {
        if (playingAd < 0 || playingAd >= adList.size()) {
            return null;
        }
        return adList.get(playingAd);
    }

    public CreativeModel getPlayingCreative() {
        AdModel ad = getPlayingAd();
        if (ad == null || playingCreative < 0 || playingCreative >= ad.creatives.size()) {
            return null;
        }
        return ad.creatives.get(playingCreative);
    }

    /** Starts the creatives over from the first. */
    public void resetVastMod() {
        playingAd = -1;
        playingCreative = -1;
    }

    /** True when a creative has a video file. */
    public boolean hasVideo() {
        for (AdModel ad : adList) {
            for (CreativeModel creative : ad.creatives) {
                for (MediaFileModel file : creative.mediaFiles) {
                    if (file.type != null && (file.type.startsWith("video/") || "application/octet-stream".equals(file.type))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
