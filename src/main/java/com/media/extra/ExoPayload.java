package com.media.extra;

/**
 * Extra data for the ExoPlayer engine, passed in with setConfig("player.payload", ...).
 */
public class ExoPayload {
}
