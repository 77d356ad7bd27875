package com.dratetia.ada.notebook.ui

/**
 * Media hook of the notebook views: load gives the request headers to use for a media url, and
 * save reports a media item (its type and source) that the user selected.
 */
interface KeyValueStore {
    fun load(url: String): Map<String, String>

    /**
     * Either value may be null.
     */
    fun save(type: String?, value: String?)
}
