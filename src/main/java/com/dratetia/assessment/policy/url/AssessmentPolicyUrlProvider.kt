/*
 * Builds the policy URLs for the ACS and LAS APIs from the base URLs in the SDK's environment
 * configuration. A single shared instance is exposed through getInstance.
 */
package com.dratetia.assessment.policy.url

import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService

class AssessmentPolicyUrlProvider : AssessmentPolicyService {

    /**
     * The nested object is initialized on first access, so the shared provider is created the
     * first time getInstance runs.
     */
    private object Holder {
        val provider = AssessmentPolicyUrlProvider()
    }

    companion object {
        @JvmStatic
        fun getInstance(): AssessmentPolicyUrlProvider {
            return Holder.provider
        }
    }

    override fun getAcsAssessmentPolicyUrl(
        courseId: String,
        assessmentId: String,
        userId: String
    ): String? {
        val assessmentApi = AssessmentSdk.getInstance()
        // The base URL is inserted without a separator, so it must end with a slash. For example,
        // base "B/" with course c1, assessment a1 and user u1 gives
        // "B/acs-api/courses/c1/assessments/a1/policy?userId=u1". A null configuration makes the
        // base the text "null".
        return String.format(
            "%sacs-api/courses/%s/assessments/%s/policy?userId=%s",
            assessmentApi.getEnvironmentConfig()?.getAcsBaseUrl(),
            courseId,
            assessmentId,
            userId
        )
    }

    override fun getAssessmentPolicyUrl(
        courseId: String,
        learningAppSourceId: String,
        assessmentId: String,
        userId: String
    ): String? {
        val assessmentApi = AssessmentSdk.getInstance()
        // The source id comes before the course id here because the LAS path orders the segments
        // that way.
        return String.format(
            "%slas-api/api/source/%s/course/%s/assessment/%s/user/%s/policy",
            assessmentApi.getEnvironmentConfig()?.getLasBaseUrl(),
            learningAppSourceId,
            courseId,
            assessmentId,
            userId
        )
    }
}
