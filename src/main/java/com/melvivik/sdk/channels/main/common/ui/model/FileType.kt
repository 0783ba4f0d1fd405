/*
 * Three file sources, each paired with a fixed string value.
 */
package com.melvivik.sdk.channels.main.common.ui.model

enum class FileType(val value: String) {
    CAMERA("Camera"),
    PHOTO("Photo"),
    FILE("File")
}
