/*
 * Records one course, its dates as raw strings, and the user's role.
 */
package com.dratetia.aqua.bookShelf.model

data class Course(
    val course_id: String? = null,
    val course_name: String? = null,
    val course_start_date: String? = null,
    val course_end_date: String? = null,
    val user_role: String? = null
)
