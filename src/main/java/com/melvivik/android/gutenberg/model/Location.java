package com.melvivik.android.gutenberg.model;

/**
 * Base class for deeper location information
 */

public abstract class Location {
}
