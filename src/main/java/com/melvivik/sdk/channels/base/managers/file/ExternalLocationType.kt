/*
 * Lists the external destinations for ExternalDirectoryManager.saveFile; DOWNLOADS is the only
 * one.
 */
package com.melvivik.sdk.channels.base.managers.file

enum class ExternalLocationType {
    DOWNLOADS
}
