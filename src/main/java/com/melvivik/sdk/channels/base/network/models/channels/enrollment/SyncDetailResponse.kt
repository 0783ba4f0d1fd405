/*
 * Gson reads the JSON "changed" number into a Long, or leaves 0 if it is missing.
 */
package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

data class SyncDetailResponse(@SerializedName("changed") val changed:Long)
