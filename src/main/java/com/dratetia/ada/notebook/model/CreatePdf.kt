/*
 * Pairs a display name with an integer icon value.
 */
package com.dratetia.ada.notebook.model

data class CreatePdf(val name: String, val icon: Int)
