/*
 * Callback that receives the rendered content string once rendering completes.
 */
package com.melvivik.android.gutenberg.handlers

interface GlossaryFootnoteRenderHandler {
    fun onRenderCompleted(content: String)
}
