package com.dratetia.assessment.mediashare.service.models.kaltura;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped upload token reply. The code field marks whether the session was rejected.
 */
public class KalturaUploadToken {
    private static final String INVALID_KS = "INVALID_KS";

    public String objectType;

    @SerializedName("id")
    public String kalturaUploadToken; // ID is the kaltura token which needs to be used for uploading media files

    public String code;

    /**
     * Matching is case-insensitive. A null code counts as valid, because equalsIgnoreCase(null)
     * returns false.
     */
    public boolean isValid() {
        return !INVALID_KS.equalsIgnoreCase(code);
    }
}
