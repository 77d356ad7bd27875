package com.dratetia.aquila.common.data

/**
 * Contract for sets that can convert themselves into a TermDefSet.
 */
interface TransformableTermDefSet {
    fun transform(): TermDefSet
}
