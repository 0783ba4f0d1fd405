package com.dratetia.aqua.utils

/**
 * The business model codes of a title. Each holds its code, which the remote config may replace
 * (RemoteConfigHelper.applyBusinessModelCodes).
 */
enum class CourseType(var value: String) {
    COURSE_AWARE("courseWare"),
    DIRECT_TO_LEARNER("directToLearner"),
    DIRECT_TO_LEARNER_RENEWAL("directToLearnerRenewal"),
    CG_RENEWALS("cgRenewals"),
    CG_COURSEWARE("cgCourseWare"),
    DIRECT_TO_CONSUMER_SUB("directToConsumerSubscription")
}
