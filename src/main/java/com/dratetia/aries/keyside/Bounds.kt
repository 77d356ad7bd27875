/*
 * Left, right and top coordinates, readable anywhere but settable only within this module.
 */
package com.dratetia.aries.keyside

class Bounds {
    var left = 0f
        internal set

    var right = 0f
        internal set

    var top = 0f
        internal set
}
