/*
 * Immutable icon paired with a title that callers may change later.
 */
package com.dratetia.aquila.media.video

data class VideoOption(var title: String, val icon: Int)
