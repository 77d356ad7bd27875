/*
 * Four filter categories, which FilterItem parcels by name.
 */
package com.dratetia.ada.notebook.model

enum class FilterType {
   ALL,CHAPTERS,TAGS,COLORS
}
