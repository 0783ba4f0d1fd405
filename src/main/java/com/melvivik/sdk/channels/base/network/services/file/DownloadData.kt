/*
 * Pairs the input stream of a download with its content length as a Long.
 */
package com.melvivik.sdk.channels.base.network.services.file

import java.io.InputStream

data class DownloadData(
    val contentLength: Long,
    val inputStream: InputStream
)
