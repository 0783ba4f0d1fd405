/*
 * Carries one item's fields as mutable, nullable values, including three approval records that
 * share one type and optional asset data.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VideoOrQuestionAssetData

/**
 * Every field defaults to null, so ParamsUIItem() with no arguments builds a valid empty item.
 */
data class ParamsUIItem(
    var thumbUrl: String? = null,
    var duration: String? = null,
    var title: String? = null,
    var creatorId: String? = null,
    var url: String?= null,
    var isFree: Boolean? = null,
    var smeApproved: SmePmRnpApprovedModel? = null,
    var pmApproved: SmePmRnpApprovedModel? = null,
    var rnpApproved: SmePmRnpApprovedModel? = null,
    var assetData: VideoOrQuestionAssetData? = null,
)
