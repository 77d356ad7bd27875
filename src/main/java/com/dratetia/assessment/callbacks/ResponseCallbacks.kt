package com.dratetia.assessment.callbacks

import com.google.gson.l_2

interface ResponseCallbacks {
    fun onReady()
    /**
     * The state is a Gson tree, passed on with the item id.
     */
    fun onResponse(itemId: String, state: l_2, interaction : String)
    fun onDone()
}
