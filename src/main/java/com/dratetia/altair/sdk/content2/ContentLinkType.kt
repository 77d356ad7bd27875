/*
 * Lists three kinds of content link: a content URN, a thumbnail URL and an href.
 */
package com.dratetia.altair.sdk.content2

enum class ContentLinkType {

    CONTENT_URN,
    THUMBNAIL_URL,
    HREF
}
