/*
 * Immutable value type pairing a client ID with privacy and terms URLs.
 */
package com.dratetia.auth.config

data class EnvironmentConfig (val clientID: String,
                              val privacyPolicyUrl: String, val termsOfUseUrl: String)
