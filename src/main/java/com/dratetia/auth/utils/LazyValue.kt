/*
 * Creates a value from the first caller's input and caches it; once a value is cached, later calls
 * return it whatever input they pass.
 */
package com.dratetia.auth.utils

open class LazyValue<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var cachedValue: T? = null

    fun getValue(input: A): T {
        cachedValue?.let {
            return it
        }

        return synchronized(this) {
            // Checked again under the lock so that threads racing past the first check run the
            // creator only once.
            cachedValue?.let {
                return@synchronized it
            }

            val currentCreator = creator!!
            val value = currentCreator(input)
            cachedValue = value
            creator = null
            value
        }
    }
}
