/*
 * Posts its stored index-state update event to SDKBus whenever it runs.
 */
package com.melvivik.vegareader.indexer

import com.melvivik.android.gutenberg.view.SDKBus

internal class PostUpdateRunnable(private val updateEvent: SearchIndexService.SearchIndexUpdate) : Runnable {
    override fun run() {
        SDKBus.post(updateEvent)
    }
}
