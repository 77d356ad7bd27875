/*
 * Holds one asset's locale, gender, version, voice name and URI, all nullable.
 */
package com.dratetia.aqua.toc.repo.model

data class AssetType(
    val locale: String?,
    val gender: String?,
    val versionId: String?,
    val voiceName: String?,
    val uri : String?
)
