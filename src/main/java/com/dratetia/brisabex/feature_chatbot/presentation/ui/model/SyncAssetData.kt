/*
 * Nullable sync fields, each defaulting to null, so callers may omit any of them.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class SyncAssetData(val deleted: Boolean? = null, val created: Long? = null, val changed: Long? = null)
