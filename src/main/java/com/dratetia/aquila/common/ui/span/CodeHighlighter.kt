/*
 * Turns source code into styled text: each call builds a fresh Highlighter on the factory and
 * returns the renderer's result for the given language.
 */
package com.dratetia.aquila.common.ui.span

import com.codewaves.codehighlight.core.Highlighter
import com.codewaves.codehighlight.core.StyleRendererFactory

class CodeHighlighter(
  private val factory: StyleRendererFactory<CharSequence> = HighlighterFactory()) {
  fun highlight(code: String, language: String): CharSequence = Highlighter(factory).highlight(language, code).result
}
