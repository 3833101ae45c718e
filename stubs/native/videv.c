/*
 * Stand-in for the engine's native video device library, libvidev, which can't be had here. The
 * engine loads it after libarrtc; nothing in Java calls into it, so it holds nothing.
 */
