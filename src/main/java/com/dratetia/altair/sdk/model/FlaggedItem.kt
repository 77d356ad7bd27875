/*
 * Serializable item carrying an id and an enabled flag, which default to empty and false.
 */
package com.dratetia.altair.sdk.model

open class FlaggedItem(val id: String = "", val enabled: Boolean = false) : BaseItem()
