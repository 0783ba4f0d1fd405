/*
 * Pairs a name with a drawable resource id for its icon.
 */
package com.dratetia.ada.notebook.model

import androidx.annotation.DrawableRes

data class CreatePdf(val name: String, @DrawableRes val icon: Int)
