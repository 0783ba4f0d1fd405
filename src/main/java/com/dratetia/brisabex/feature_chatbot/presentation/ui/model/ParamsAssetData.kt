/*
 * Groups one chatbot parameter record from nested asset objects, text, timing values and approval
 * records; every field is nullable and defaults to null, so a record can be built from any subset
 * of values, and readers must handle null for each.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

/**
 * As a data class it compares and hashes by all fields, and copy() lets a caller replace chosen
 * values while keeping the rest; fromSec, toSec and duration are strings, not numbers.
 */
data class ParamsAssetData(
	val subTopic: SubTopicAssetData? = null,
	val internalId: Int? = null,
	val seoUrl: String? = null,
	val question: QuestionAssetData? = null,
	val answers: List<AnswersItemAssetData>? = null,
	val creatorId: String? = null,
	val published: Boolean? = null,
	val isFree: Boolean? = null,
	val solutionId: String? = null,
	val solutionIds: List<String>? = null,
	val source: String? = null,
	val sync: SyncAssetData? = null,
	val rText: String? = null,
	val typedSolutionRText: String? = null,
	val metadata: MetadataAssetData? = null,
	val duration: String? = null,
	val toSec: String? = null,
	val pmApproved: PmSmeRnpApprovedSuggestedByAssetData? = null,
	val smeApproved: PmSmeRnpApprovedSuggestedByAssetData? = null,
	val fromSec: String? = null,
	val title: String? = null,
	val thumbUrl: String? = null,
	val rnpApproved: PmSmeRnpApprovedSuggestedByAssetData? = null,
	val url: String? = null,
	val suggestedBy: PmSmeRnpApprovedSuggestedByAssetData? = null,
	val annotations: List<AnnotationsItemAssetData>? = null,
	val comment: String? = null
)
