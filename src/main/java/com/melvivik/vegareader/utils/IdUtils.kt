package com.melvivik.vegareader.utils

/**
 * Annotation row ids are Longs kept as strings by the notebook; the notebook's sort order wants an
 * Int. An id that is not a number gives -1, the notebook's "no order" value.
 */
object IdUtils {
    /**
     * Values outside the Int range wrap under toInt: 4294967297 (2^32 + 1) gives 1.
     */
    fun toIntId(id: String?): Int = id?.toLongOrNull()?.toInt() ?: -1
}
