package com.melvivik.autobahn.trackersdk;

/**
 * Default options of the tracker SDK. Messages are built from the caller's options only, so it
 * carries no values of its own.
 */
public class SdkDefaults {
}
