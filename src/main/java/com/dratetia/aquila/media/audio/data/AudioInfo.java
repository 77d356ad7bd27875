package com.dratetia.aquila.media.audio.data;

/**
 * Provides simple media data needed to play an audio item
 */
public class AudioInfo {
    /**
     * Plain holder with no defaults; any of these fields may be null.
     */
    public String source;
    public String type;
    public String label;
}
