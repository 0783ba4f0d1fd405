package com.dratetia.aqua.bookShelf.model

/**
 * Every field has a default, so an instance can be built with no arguments. Missing text is null,
 * missing flags are false, and collections is an empty list, never null. audio_book_supported,
 * isBrisaBexSupported and isAIChannelTopicsSupported hold strings, not booleans.
 */
data class BookShelfModel(
    val book_id: String? = null,
    val book_title: String? = null,
    val description: String? = null,
    val baseUrl: String? = null,
    val cover_image_url: String? = null,
    val book_type: String? = null,
    val author: String? = null,
    val index_id: String? = null,
    val version: String? = null,
    val product_id: String? = null,
    val product_model: String? = null,
    val isbn: String? = null,
    val language: String? = null,
    val user_id: String? = null,
    val study_guide_available: Boolean = false,
    val audio_book_supported: String? = null,
    val courses: List<Course>? = null,
    val product_entitlements: ProductEntitlement? = null,
    val entitlement_source: String? = null,
    val legacyBookId: String? = null,
    val legacyProductId: String? = null,
    val social_supported: Boolean = false,
    val read_along: Boolean = false,
    val isERPITitle: Boolean = false,
    val collections: ArrayList<String> = arrayListOf(),
    val channel_name: String? = null,
    val channel_id: String? = null,
    val isBrisaBexSupported: String? = null,
    val isAIChannelTopicsSupported: String? = null,
    val isBrisaBexEnabled: Boolean = false,
    val channel_mapping_type: String? = null,
    val basePath: String? = null
)
