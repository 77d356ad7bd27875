/*
 * Records where study last stopped; with no arguments it points at a deck in study with no id.
 */
package com.dratetia.study.model

data class StudyLastLocation(val activity: String? = "study",
                             val type: String? = "DECK",
                             val id: String? = null,
                             val deckName: String? = null,
                             val updatedTime: String? = null)
