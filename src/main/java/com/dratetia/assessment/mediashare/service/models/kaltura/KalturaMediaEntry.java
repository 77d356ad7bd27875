/*
 * Gson-mapped media entry: the JSON key rootEntryId fills kalturaMediaId, alongside thumbnail,
 * download and data URLs.
 */
package com.dratetia.assessment.mediashare.service.models.kaltura;

import com.google.gson.annotations.SerializedName;

public class KalturaMediaEntry {

    @SerializedName("rootEntryId")
    public String kalturaMediaId;

    public String thumbnailUrl;

    public String downloadUrl;

    public String dataUrl;

}
