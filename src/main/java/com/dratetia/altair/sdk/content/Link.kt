/*
 * Holds one nullable URL that only the class can set.
 */
package com.dratetia.altair.sdk.content

class Link {
    var url: String? = null
        private set
}
