package com.dratetia.aqua.remoteconfig.model

/**
 * Bundles six required business-model code strings into one immutable value with structural
 * equality.
 */
data class BusinessModelCodes(
    val courseWare: String, val directToLearner: String,
    val directToLearnerRenewal: String, val cgRenewals: String,
    val cgCourseWare: String, val directToConsumerSubscription: String
)
