/*
 * Marks a field so that Moshi, reading the annotation at runtime, picks the adapter qualified with
 * it.
 */
package com.dratetia.auth.utils

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
@Target(AnnotationTarget.FIELD)
annotation class FieldQualifier
