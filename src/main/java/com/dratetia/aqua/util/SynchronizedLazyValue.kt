/*
 * Builds a value on first use from that call's argument, with double-checked locking on a volatile
 * field; later arguments are ignored and the creator is dropped afterwards.
 */
package com.dratetia.aqua.util

open class SynchronizedLazyValue<out T, in A>(creator: (A) -> T) {

    @Volatile
    private var value: T? = null
    private var initializer: ((A) -> T)? = creator

    fun get(arg: A): T {
        val thisValue = value
        if (thisValue != null) {
            return thisValue
        } else {
            synchronized(this) {
                if (value != null) {
                    return value!!
                }
                val result = initializer!!.invoke(arg)
                value = result
                initializer = null
                return result
            }
        }
    }
}
