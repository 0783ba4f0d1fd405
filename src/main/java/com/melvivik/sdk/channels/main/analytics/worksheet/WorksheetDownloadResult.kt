/*
 * Maps a worksheet download outcome to its analytics event value string.
 */
package com.melvivik.sdk.channels.main.analytics.worksheet

enum class WorksheetDownloadResult(val analyticsValue: String) {

SUCCESS("1"),
FAILURE("0")
}
