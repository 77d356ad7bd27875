/*
 * Three click-action modes, DEFAULT, CHAPTER and COLOR, with no behavior attached here.
 */
package com.dratetia.ada.notebook.model

enum class MojoFilterClickActionMode { DEFAULT, CHAPTER, COLOR }
