package com.dratetia.aquila.studytools.composite.ui.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates this layout resource into [parent] without attaching it.
 */
fun Int.asView(inflater: LayoutInflater, parent: ViewGroup?): View = inflater.inflate(this, parent, false)

/**
 * Inflates this layout resource into [parent] without attaching it, and wraps the view with [wrap].
 */
fun <T> Int.asView(context: Context, parent: ViewGroup?, wrap: (View) -> T): T =
    wrap(LayoutInflater.from(context).inflate(this, parent, false))
