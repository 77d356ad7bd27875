/*
 * Single-method listener that receives integer progress updates.
 */
package com.dratetia.assessment.callbacks

interface ProgressCallback {
    fun onProgress(progress: Int)
}
