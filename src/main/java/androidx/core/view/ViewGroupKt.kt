package androidx.core.view

import android.view.View
import android.view.ViewGroup

/**
 * Allows to access child views of the [ViewGroup] in an iterable fashion, e.g.
 *
 * ```kotlin
 * for ((index, view) in viewGroup.children.withIndex()) {
 *   ...
 * }
 * ```
 */
public val ViewGroup.children: Sequence<View>
    get() {
        // A new iterator is made on each traversal, so the sequence can be iterated more than
        // once.
        return Sequence { iterator() }
    }

/**
 * An [Iterator] to iterate through the children of the [ViewGroup].
 *
 * ```kotlin
 * for ((index, view) in viewGroup.iterator().withIndex()) {
 *   ...
 * }
 * ```
 *
 * [MutableIterator.remove] removes the child that was returned last.
 */
public operator fun ViewGroup.iterator(): MutableIterator<View> = object : MutableIterator<View> {
    private var index = 0

    override fun next(): View {
        return this@iterator.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun hasNext(): Boolean = index < this@iterator.childCount

    override fun remove() {
        // Stepping back lets the next call return the child that moved into the removed slot.
        this@iterator.removeViewAt(--index)
    }
}
