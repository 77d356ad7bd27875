/*
 * Content metadata holder exposing its entries as a read-only list.
 */
package com.dratetia.altair.sdk.content

class Metadata {
    val entries: List<Any>
        get() = TODO("Not yet implemented")
}
