package com.dratetia.altair.sdk.content

class Link2 {
    var url: String? = null
        private set
}
