/*
 * Style model that exposes its value as a read-only string.
 */
package com.dratetia.altair.sdk.content

class Style {
    val value: String
        get() = TODO("Not yet implemented")
}
