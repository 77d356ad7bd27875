package com.dratetia.aqua.util

/**
 * Business models of a book on the shelf. Each code starts with the name that the remote config
 * field of the same model carries and can be replaced from remote config (setCode).
 */
enum class BusinessModel(defaultCode: String) {
    COURSE_AWARE("courseWare"),
    DIRECT_TO_LEARNER("directToLearner"),
    DIRECT_TO_LEARNER_RENEWAL("directToLearnerRenewal"),
    CG_RENEWALS("cgRenewals"),
    CG_COURSEWARE("cgCourseWare"),
    DIRECT_TO_CONSUMER_SUB("directToConsumerSubscription");

    /**
     * Each enum constant is shared by every thread, so a code set from remote config is seen by
     * the next read of code on any thread.
     */
    @Volatile
    private var currentCode: String = defaultCode

    val code: String
        get() = currentCode

    fun setCode(code: String) {
        currentCode = code
    }
}
