/*
 * Lists the two outcomes of the tip flow: skipped or explored.
 */
package com.dratetia.unboxing.h

enum class UnboxingAction {
    UNBOXING_SKIPPED,
    UNBOXING_EXPLORED
}
