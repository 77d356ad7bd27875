/*
 * Gives a new, unseeded java.util.Random instance on each call.
 */
package com.dratetia.study.model.viewmodels

import java.util.Random

internal object RandomFactory {
    fun create(): Random = Random()
}
