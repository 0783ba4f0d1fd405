package auth.home

import com.google.gson.annotations.SerializedName as c_2

/**
 * Nested recursively: sub-items and bottom-sheet entries are AuthHome too, and either list may be
 * null.
 */
data class AuthHome (
    val id: String,
    val displayOrder: Long,
    val isDefault: Boolean,
    val isEnabled: Boolean,
    val platform: List<String>,
    val title: String,
    @c_2("sub_items")
    val subItems: List<AuthHome>?,
    @c_2("bottom_sheet")
    val bottomSheet: List<AuthHome>?,
)
