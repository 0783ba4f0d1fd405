package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Enumeration representing different asset completion labels for Trackable events.
 * Each label corresponds to a specific action or event related to asset completion.
 *
 * @property label The display label associated with each enum constant.
 */
    enum class EventLabelAssetComplete(override val label: String): EventLabel {
    /**
     * MARK_COMPLETED and COMPLETED differ only in wording, so choose by constant, not by text.
     */
    MARK_COMPLETED(label = "Mark as Completed"),
    ASSET_WATCHED(label = "Asset Watched"),
    COMPLETED(label = "Completed")
}
