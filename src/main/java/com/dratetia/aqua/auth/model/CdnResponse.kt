/*
 * Immutable name-value pair whose fields are both non-null, so both strings must be supplied.
 */
package com.dratetia.aqua.auth.model

data class CdnResponse(val name: String, val value: String)
