/*
 * Retrofit definition that fetches one item interaction's answer correctness distribution as an
 * RxJava Observable. Each @Path argument fills the placeholder of the same name in the GET path,
 * so attempt and try numbers are passed as strings, and the response body stays untyped.
 */
package com.dratetia.assessment.citeassessment.service

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface AnalysisApiService {

    /**
     * Every placeholder must be supplied, and Retrofit encodes each value into its own path
     * segment.
     */
    @GET("performance/item_analytics/v1/products/GLP/course_sections/{courseSectionId}/assessments/{assessmentId}/assessment_items/{assessmentItemId}/parts/{partId}/interactions/{partInteractionId}/attempt/{attemptNumber}/try/{tryNumber}/answer_correctness_distribution")
    fun getAnswerCorrectnessDistribution(@Path("courseSectionId") courseSectionId: String,
                                         @Path("assessmentId") assessmentId: String,
                                         @Path("assessmentItemId") assessmentItemId: String,
                                         @Path("partId") partId: String,
                                         @Path("partInteractionId") partInteractionId: String,
                                         @Path("attemptNumber") attemptNumber: String,
                                         @Path("tryNumber") tryNumber: String): Observable<Any?>
}
