/*
 * Holds one code string per business model, including the renewal and subscription variants.
 */
package com.dratetia.aqua.remoteconfig.model

data class BusinessModelCodes(
    val courseWare: String,
    val directToLearner: String,
    val directToLearnerRenewal: String,
    val cgRenewals: String,
    val cgCourseWare: String,
    val directToConsumerSubscription: String
)
