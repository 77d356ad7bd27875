/*
 * Carries one embedded assessment attempt; its type, user input and background color can change,
 * while ids and cached data stay fixed.
 */
package com.dratetia.assessment.citeassessment.model

data class EmbeddedAssessmentData @JvmOverloads constructor(var assessmentType: String?,
                                        val cachedModelData: Any?,
                                        var userInput : String?,
                                        val assessmentId: String?,
                                        val attemptId: String?,
                                        var assessmentBackgroundColor: Int = -1)
