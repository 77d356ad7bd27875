package com.dratetia.auth.utils

import android.view.View

/**
 * Visibility shorthands of the sign-in screens: show/visible make a view VISIBLE, hide/gone make
 * it GONE.
 */
fun View.show() = ViewUtils2.setVisible(this)

/**
 * GONE, not INVISIBLE: the view also gives up its layout space.
 */
fun View.hide() = ViewUtils2.setGone(this)

fun View.visible() = ViewUtils2.setVisible(this)

fun View.gone() = ViewUtils2.setGone(this)
