package com.dratetia.study.network

import com.squareup.moshi.JsonQualifier

/**
 * Used to specify the annotation to use a field qualifier
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldQualifier
