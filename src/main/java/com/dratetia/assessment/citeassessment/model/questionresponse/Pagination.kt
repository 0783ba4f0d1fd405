/*
 * Holds an optional list of CiteContent items; content stays null unless a caller assigns it.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import kotlinx.parcelize.Parcelize

@Parcelize
data class Pagination(

	var content: List<CiteContent>? = null,

	) : Parcelable
