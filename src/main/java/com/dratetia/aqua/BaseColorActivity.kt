package com.dratetia.aqua

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * Base activity that resolves colors through ContextCompat.
 */
open class BaseColorActivity : AppCompatActivity() {

    /**
     * Resolves a color resource on every API level, using this activity's theme where the platform
     * supports it.
     */
    fun getCompatColor(id: Int): Int {
        return ContextCompat.getColor(this, id)
    }
}
