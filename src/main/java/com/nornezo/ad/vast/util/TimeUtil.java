package com.nornezo.ad.vast.util;

/**
 * Time helpers of the ad engine.
 */
public class TimeUtil {

    /**
     * Converts a VAST/VMAP time "HH:MM:SS" or "HH:MM:SS.mmm" to milliseconds, e.g. "00:01:30.500"
     * gives 90500. Anything else gives 0.
     */
    public static int HHMMSSToSeconds(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            double seconds = Double.parseDouble(parts[2]);
            return (int) Math.round(((hours * 60 + minutes) * 60 + seconds) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
