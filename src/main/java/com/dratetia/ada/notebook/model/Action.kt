/*
 * Names the kinds of notebook user action as constants without attached data.
 */
package com.dratetia.ada.notebook.model

enum class Action {
  Add,
  Edit,
  Delete,
  InterimDelete,
  Undo,
  Import,
  Export,
  Camera,
  Tag,
  Close,
  Filter,
  SelectAll,
  DeSelectAll
}
