/*
 * Declares a public interface that has no methods to implement.
 */
package org.ar.rtc.mediaio;

public interface IVideoSource {
}
