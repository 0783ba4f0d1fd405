/*
 * Holds the inputs for one download: the source URL, the file type passed to the download manager,
 * and where to save the result.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.downloader

import com.melvivik.sdk.channels.base.managers.file.ExternalLocationType
import com.melvivik.sdk.channels.base.managers.file.FileType

internal data class FileDownloaderQuery(
    val url: String,
    val externalLocationType: ExternalLocationType,
    val fileType: FileType
)
