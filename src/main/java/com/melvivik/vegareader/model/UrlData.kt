/*
 * Immutable wrapper around a URL string that may be null.
 */
package com.melvivik.vegareader.model

data class UrlData(val url: String?)
