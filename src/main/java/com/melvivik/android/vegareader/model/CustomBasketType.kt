/*
 * Five fixed kinds: audio, image, video, internal links and external links.
 */
package com.melvivik.android.vegareader.model

enum class CustomBasketType {
    AUDIO,
    IMAGE,
    VIDEO,
    INTERNAL_LINKS,
    EXTERNAL_LINKS
}
