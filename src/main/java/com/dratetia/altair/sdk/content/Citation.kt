/*
 * Holds one citation read from JSON. Setters are private, so other Kotlin code can only read the
 * fields. Any key absent from the JSON leaves its field null, and children nests citations as a
 * tree.
 */
package com.dratetia.altair.sdk.content

import com.google.gson.annotations.SerializedName

class Citation {
    var title: String? = null
        private set
    var subtitle: String? = null
        private set
    var authors: List<Author>? = null
        private set
    var date: String? = null
        private set
    var keywords: List<String>? = null
        private set

    /**
     * The JSON key linkText fills this links property.
     */
    @SerializedName("linkText")
    var links: List<Link>? = null
        private set
    var url: String? = null
        private set
    var summary: String? = null
        private set
    var note: String? = null
        private set
    var label: String? = null
        private set
    var children: List<Citation>? = null
        private set
}
