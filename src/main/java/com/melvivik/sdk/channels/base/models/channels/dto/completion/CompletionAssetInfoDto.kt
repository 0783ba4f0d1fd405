/*
 * Completion record for one asset, with every answer attempt kept as a string.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.completion

data class CompletionAssetInfoDto(
    val assetId: String,
    val answerId: String?,
    val answerAttempts: List<String>,
    val completed: Boolean
) {
    /**
     * Derived only from answerId, independently of the completed flag.
     */
    val isAnswered: Boolean
        get() = answerId != null
}
