package com.dratetia.altair.sdk.model

class StringProvider() {
    // Has no text source; every call fails.
    fun getText(): String {
        // Callers must catch this or avoid calling getText.
        throw NullPointerException()
    }
}
