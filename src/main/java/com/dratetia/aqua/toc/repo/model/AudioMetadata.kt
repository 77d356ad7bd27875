/*
 * Describes audio through its source URI, base path, word-boundary flag and asset list, each
 * nullable.
 */
package com.dratetia.aqua.toc.repo.model

data class AudioMetadata(
    val srcUri: String?,
    val wordBoundaryAvailable: Boolean?,
    val basePath: String?,
    val assetTypes: List<AssetType>?,
)
