/*
 * Gson-mapped pair of a page number string and an element content URN. The JSON key "pagenumber"
 * fills pageNumber. There are no setters.
 */
package com.dratetia.altair.sdk.model;

import com.google.gson.annotations.SerializedName;

public class ContentUrnReference {

    @SerializedName("pagenumber")
    private String pageNumber;

    @SerializedName("elementContentUrn")
    private String elementContentUrn;


    public String getElementContentUrn() {
        return elementContentUrn;
    }

    public String getPageNumber() {
        return pageNumber;
    }

}
