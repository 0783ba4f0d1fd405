/*
 * Groups seven optional strings describing one entry; each defaults to null, so callers may set
 * any subset.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class PmSmeRnpApprovedSuggestedByAssetData(
    val date: String? = null,
    val value: String? = null,
    val name: String? = null,
    val id: String? = null,
    val email: String? = null,
    val validBy: String? = null,
    val role: String? = null
)
