/*
 * Holds a key string and a value string in public mutable fields.
 */
package com.dratetia.altair.sdk.util;

public class StringPair {
    public String key;
    public String value;
}
