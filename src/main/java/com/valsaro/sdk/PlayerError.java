package com.valsaro.sdk;

/**
 * Kinds of playback error reported to {@link PlayerMonitor#onError}.
 */
public enum PlayerError {
    UNKNOWN, INTERNAL, NETWORK, FILESYSTEM, SYSTEMPLAYERERROR
}
