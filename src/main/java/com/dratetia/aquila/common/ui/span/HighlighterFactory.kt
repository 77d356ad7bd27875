/*
 * Supplies a new SpanStackBuilder for every renderer request and ignores the tag passed in.
 */
package com.dratetia.aquila.common.ui.span

import com.codewaves.codehighlight.core.StyleRenderer
import com.codewaves.codehighlight.core.StyleRendererFactory

open class HighlighterFactory : StyleRendererFactory<CharSequence> {
  override fun create(tag: String?): StyleRenderer<CharSequence> = SpanStackBuilder()
}
