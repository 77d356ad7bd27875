/*
 * Holds one nullable flag that defaults to false, so callers must still handle an explicit null.
 */
package com.dratetia.aqua.auth.model

data class GroupAuthResponse(val canLaunchCourseFlag: Boolean? = false)
