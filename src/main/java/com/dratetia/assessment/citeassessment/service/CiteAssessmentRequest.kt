/*
 * Carries a possibly null policy URL, kept private to the instance.
 */
package com.dratetia.assessment.citeassessment.service

data class CiteAssessmentRequest(private val policyUrl: String?)
