package com.melvivik.sdk.channels.base.managers.file

/**
 * Kind of a stored file; the extension is appended to the file's id to make its name.
 */
enum class FileType(val extension: String) {
    JSON_OBJECT("json"),
    PDF("pdf")
}
