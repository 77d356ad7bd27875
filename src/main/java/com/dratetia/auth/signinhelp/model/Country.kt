/*
 * Pairs a country's name with its code as two plain strings.
 */
package com.dratetia.auth.signinhelp.model

data class Country(
    val countryName: String,
    val countryCode: String
)
