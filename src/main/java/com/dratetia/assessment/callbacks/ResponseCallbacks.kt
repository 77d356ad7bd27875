/*
 * Listener for readiness, per-item Gson JSON state with an interaction string, and completion.
 */
package com.dratetia.assessment.callbacks

import com.google.gson.JsonElement
interface ResponseCallbacks {
    fun onReady()
    fun onResponse(itemId: String, state: JsonElement, interaction : String)
    fun onDone()
}
