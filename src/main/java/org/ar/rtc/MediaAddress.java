/*
 * Declares a public class with no fields, methods or constructors.
 */
package org.ar.rtc;

public class MediaAddress {
}
