/*
 * Holds a single file value as a String.
 */
package com.melvivik.sdk.channels.base.network.services.file

data class UploadData(
    val file: String
)
