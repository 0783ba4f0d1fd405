package com.melvivik.sdk.channels.main.common.ui.model

enum class StartActivityInputType(val value: String) {
    IMAGE_INPUT("image/*"),
    PDF_INPUT("application/pdf")
}
