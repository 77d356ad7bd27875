package com.dratetia.auth.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Adapters added to the sign-in client's Moshi: the request and response models are Kotlin data
 * classes, which Moshi reads and writes through their primary constructors.
 */
class MoshiAdapters private constructor() {
    companion object {
        /**
         * Works by reflection, so kotlin-reflect must be present at runtime.
         */
        val INSTANCE: JsonAdapter.Factory = KotlinJsonAdapterFactory()
    }
}
