package com.dratetia.aquila.common.ui.widget

/**
 * Provides drawing style values.
 *
 * @property value raw integer value of the style.
 */
enum class DrawStyle(val value: Int) {
    FILL(0),
    /**
     * The raw values are 0, 1 and 2 in declaration order.
     */
    STROKE(1),
    FILL_AND_STROKE(2)
}
