/*
 * Holds the three thumbnail sizes, each a Default with URL and size.
 */
package com.dratetia.assessment.mediashare.service.response.youtube;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    /**
     * The JSON key default is a Java keyword, so the field takes another name and the annotation
     * maps it back.
     */
    @SerializedName("default")
    public Default mdefault;
    public Default medium;
    public Default high;
}
