package com.dratetia.aquila.common.ui.span

import f.b.a.a.f_2
import f.b.a.a.g_2

open class HighlighterFactory : g_2 {
  /**
   * Each call returns a new builder, so builders are never shared between highlights.
   */
  override fun a(tag: String?): f_2 = SpanStackBuilder()
}
