/*
 * Immutable, parcelable data for one notebook screen item: optional texts and illustration
 * settings tied to a required screen state.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Only noteBookScreenState must be passed; illustration defaults to -1 and isIllustrationEnabled
 * to false.
 */
@Parcelize
data class NotebookScreenItemInfo(val title: String? = null,
                                  val description: String? = null,
                                  val noteBookScreenState: NoteBookScreenState,

                                  val illustration: Int = -1,
                                  val iconText: String? = null,
                                  val isIllustrationEnabled: Boolean = false
) : Parcelable
