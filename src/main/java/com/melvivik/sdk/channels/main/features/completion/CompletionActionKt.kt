/*
 * Maps each completion action to the matching asset-complete analytics label, one to one, so
 * trackers report how an asset was completed.
 */
package com.melvivik.sdk.channels.main.features.completion

import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelAssetComplete

internal fun CompletionAction.label() = when (this) {
    CompletionAction.MARKED -> EventLabelAssetComplete.MARK_COMPLETED
    CompletionAction.WATCHED -> EventLabelAssetComplete.ASSET_WATCHED
    CompletionAction.COMPLETED -> EventLabelAssetComplete.COMPLETED
}
