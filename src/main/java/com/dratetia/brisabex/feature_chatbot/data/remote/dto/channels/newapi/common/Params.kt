package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * fields. Readers must handle null for each one. The list element types are nullable too, so
 * answers, solutionIds and annotations may contain null entries as well as be null.
 */
data class Params(
    @c_2("subTopic") val subTopic: SubTopic? = null,
    @c_2("internalId") val internalId: Int? = null,
    @c_2("seoUrl") val seoUrl: String? = null,
    @c_2("question") val question: Question? = null,
    @c_2("answers") val answers: List<AnswersItem?>? = null,
    @c_2("creatorId") val creatorId: String? = null,
    @c_2("published") val published: Boolean? = null,
    @c_2("isFree") val isFree: Boolean? = null,
    @c_2("solutionId") val solutionId: String? = null,
    @c_2("solutionIds") val solutionIds: List<String?>? = null,
    @c_2("source") val source: String? = null,
    @c_2("sync") val sync: Sync? = null,
    @c_2("rtext") val rtext: String? = null,
    @c_2("typedSolutionRtext") val typedSolutionRtext: String? = null,
    @c_2("metadata") val metadata: Metadata? = null,
    @c_2("duration") val duration: String? = null,
    @c_2("toSec") val toSec: String? = null,
    @c_2("pmApproved") val pmApproved: PmApproved? = null,
    @c_2("smeApproved") val smeApproved: SmeApproved? = null,
    @c_2("fromSec") val fromSec: String? = null,
    @c_2("title") val title: String? = null,
    @c_2("thumbUrl") val thumbUrl: String? = null,
    @c_2("rnpApproved") val rnpApproved: RnpApproved? = null,
    @c_2("url") val url: String? = null,
    @c_2("suggestedBy") val suggestedBy: SuggestedBy? = null,
    @c_2("annotations") val annotations: List<AnnotationsItem?>? = null,
    @c_2("comment") val comment: String? = null
)
