/*
 * Mutable holder that pairs a source type string with a source path string; neither field is
 * checked or required.
 */
package com.melvivik.android.gutenberg.util;

public class ResourceItem {
    public String sourceType;
    public String sourcePath;

    public ResourceItem(){}
    public ResourceItem( String sourceType, String sourcePath){
        this.sourceType = sourceType;
        this.sourcePath = sourcePath;
    }
}
