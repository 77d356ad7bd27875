/*
 * Marker checked by RoutingConverterFactory; runtime retention lets Retrofit's reflection see it.
 */
package com.dratetia.auth.network

@Retention(AnnotationRetention.RUNTIME)
annotation class TikXmlRoute
