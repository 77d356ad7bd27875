package com.dratetia.altair.sdk.content

class Metadata2 {
    val entries: List<Any>
        get() = TODO("Not yet implemented")
}
