/*
 * Converts byte length to decimal megabytes; for example, 2,500,000 bytes gives 2.5.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import java.io.File

fun File.fileSizeToMb(): Float {
    return length() / sizeInMb
}

private const val sizeInMb = 1000000f
