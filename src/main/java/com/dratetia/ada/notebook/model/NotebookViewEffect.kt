/*
 * Parcelable effect holding a nullable action and a scroll position that defaults to -1.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotebookViewEffect( val scrollToPosition: Int = -1, val action: Action?) : Parcelable
