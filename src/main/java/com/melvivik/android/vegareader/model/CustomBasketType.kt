package com.melvivik.android.vegareader.model

/**
 * The kind of media an interactive element (a TOC basket entry) opens: ContentMapperKt maps the
 * TOC media types onto it, and the reader tells external links from the others by it.
 */
enum class CustomBasketType {
    IMAGE, INTERNAL_LINKS, AUDIO, VIDEO, EXTERNAL_LINKS
}
