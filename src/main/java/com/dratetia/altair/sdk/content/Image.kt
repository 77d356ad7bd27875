/*
 * Image model that exposes its source as a read-only string.
 */
package com.dratetia.altair.sdk.content

class Image {
    val source: String
        get() = TODO("Not yet implemented")
}
