/*
 * Callback contract that receives the new text whenever it changes.
 */
package com.dratetia.altair.sdk.loader

interface TextListener {
    fun onTextChanged(text: String)
}
