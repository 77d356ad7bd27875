/*
 * Gson maps a study guide JSON reply onto this class: an index id, a content model string and a
 * list of per-chapter glossary entries.
 */
package com.melvivik.vegareader.studytools.model

import com.google.gson.annotations.SerializedName

class StudyGuideResponse {
    @SerializedName("glossaryRef")
    var glossaryRef: List<GlossaryRef>? = null

    @SerializedName("indexId")
    var indexId: String? = null

    @SerializedName("contentModel")
    var contentModel: String? = null

    class GlossaryRef {
        @SerializedName("chapterTitle")
        var chapterTitle: String? = null

        /**
         * Stays 0 when the JSON omits chapterIndex, because the field is a non-null Int with an
         * initializer.
         */
        @SerializedName("chapterIndex")
        var chapterIndex: Int = 0

        @SerializedName("keys")
        var keys: List<String>? = null

        @SerializedName("chapterImage")
        var chapterImage: String? = null

        @SerializedName("lastReviewedDate")
        var lastReviewedDate: String? = null
    }
}
