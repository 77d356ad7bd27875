/*
 * Nested node whose children can form a tree of unbounded depth.
 */
package com.dratetia.aqua.scheduledreading.model

import androidx.annotation.Keep

@Keep
data class Children(
    val id:String? = null,
    val title:String? = null,
    val uri:String?,
    val children:List<Children>?
)
