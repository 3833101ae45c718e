package org.ar.rtc;

/**
 * Receives raw audio frames; the native engine calls it.
 */
public interface IAudioFrameObserver {
}
