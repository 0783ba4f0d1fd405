/*
 * Describes a params object from a remote response as Gson-mapped Kotlin properties, mixing
 * strings, flags and ids with nested objects and lists of other DTOs. Gson fills each property
 * from the JSON key named in its SerializedName annotation, so a property can be renamed without
 * changing the wire format.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key that is missing from the JSON or sent
 * as null reads as null, and list elements may be null too. Time values such as fromSec, toSec and
 * duration stay strings and are not parsed here.
 */
data class Params(
    @SerializedName("subTopic") val subTopic: SubTopic? = null,
    @SerializedName("internalId") val internalId: Int? = null,
    @SerializedName("seoUrl") val seoUrl: String? = null,
    @SerializedName("question") val question: Question? = null,
    @SerializedName("answers") val answers: List<AnswersItem?>? = null,
    @SerializedName("creatorId") val creatorId: String? = null,
    @SerializedName("published") val published: Boolean? = null,
    @SerializedName("isFree") val isFree: Boolean? = null,
    @SerializedName("solutionId") val solutionId: String? = null,
    @SerializedName("solutionIds") val solutionIds: List<String?>? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("sync") val sync: Sync? = null,
    @SerializedName("rtext") val rtext: String? = null,
    @SerializedName("typedSolutionRtext") val typedSolutionRtext: String? = null,
    @SerializedName("metadata") val metadata: Metadata? = null,
    @SerializedName("duration") val duration: String? = null,
    @SerializedName("toSec") val toSec: String? = null,
    @SerializedName("pmApproved") val pmApproved: PmApproved? = null,
    @SerializedName("smeApproved") val smeApproved: SmeApproved? = null,
    @SerializedName("fromSec") val fromSec: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("thumbUrl") val thumbUrl: String? = null,
    @SerializedName("rnpApproved") val rnpApproved: RnpApproved? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("suggestedBy") val suggestedBy: SuggestedBy? = null,
    @SerializedName("annotations") val annotations: List<AnnotationsItem?>? = null,
    @SerializedName("comment") val comment: String? = null
)
