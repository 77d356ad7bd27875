package com.dratetia.study.network

/**
 * A generic implementation of a singleton that takes a creation argument.
 */
open class SingletonHolder<out T, in A : Any>(creator: (A) -> T) {
    /** Field initialized with [creator] function passed into the constructor. */
    private var creator: ((A) -> T)? = creator
    /** Once null, returned from the call to [creator], this field holds the singleton instance. */
    @Volatile
    private var instance: T? = null

    /**
     * Returns a single instance of [T] using the value of [arg] if the instance has not yet been [creator]'ed.
     */
    fun getInstance(arg: A): T {
        // A volatile read with no lock on the fast path; the lock is taken only while the instance
        // is still null.
        val i = instance
        if (i != null) {
            return i
        }
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // Runs at most once; creator is dropped afterwards, so later calls ignore arg.
                val created = creator!!.invoke(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
