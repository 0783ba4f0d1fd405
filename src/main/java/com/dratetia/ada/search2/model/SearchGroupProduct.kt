/*
 * Parcelable pair of a type string and one autocomplete product.
 */
package com.dratetia.ada.search2.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchGroupProduct(val type: String, val product: AutoCompleteResponse.Product) : Parcelable
