/*
 * Groups favourites under a user deck and user, with an optional archive string.
 */
package com.dratetia.study.model.prep

data class StudyPrepCardFavourites(
    val favourites: List<Favourite>,
    val userDeckId: String,
    val userId: String,
    val archive: String? = null
)
