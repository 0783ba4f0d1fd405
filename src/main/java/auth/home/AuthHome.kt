/*
 * A Gson-mapped record with ordering, flags, platforms and title; sub_items and bottom_sheet nest
 * more records and may be null.
 */
package auth.home

import com.google.gson.annotations.SerializedName

data class AuthHome (
    val id: String,
    val displayOrder: Long,
    val isDefault: Boolean,
    val isEnabled: Boolean,
    val platform: List<String>,
    val title: String,
    @SerializedName("sub_items")
    val subItems: List<AuthHome>?,
    @SerializedName("bottom_sheet")
    val bottomSheet: List<AuthHome>?,
)
