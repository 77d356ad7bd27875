/*
 * Contract for resolving assessment policy URLs. Either lookup may return null, and the second
 * also takes an item uuid.
 */
package com.dratetia.assessment.citeassessment.service

interface AssessmentPolicyService {
    fun getAcsAssessmentPolicyUrl(productId: String, contentSectionUuid: String, productPackageId: String): String?
    fun getAssessmentPolicyUrl(productId: String, contentSectionUuid: String, productPackageId: String, contentSectionItemUuid: String): String?
}
