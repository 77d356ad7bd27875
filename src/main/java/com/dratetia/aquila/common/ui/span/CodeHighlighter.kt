package com.dratetia.aquila.common.ui.span

import f.b.a.a.b
import f.b.a.a.g_2

class CodeHighlighter(
  private val factory: g_2 = HighlighterFactory()) {
  fun highlight(code: String, language: String): CharSequence = b(factory).b(language, code).c()
}
