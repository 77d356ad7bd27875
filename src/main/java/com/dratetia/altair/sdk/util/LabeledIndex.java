/*
 * Pairs a text label with an integer index in public mutable fields.
 */
package com.dratetia.altair.sdk.util;

public class LabeledIndex {
    public String label;
    public int index;
}
