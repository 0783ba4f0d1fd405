/*
 * Mutable data class for one submission content item; every field is nullable and defaults to
 * null, so callers may set any subset of them, including a list of cell inputs.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import com.dratetia.assessment.citeassessment.model.accountingtable.CellInput

import java.util.ArrayList

data class SubmissionContentItem (
        var type:String? = null,
        var id:String? = null,
        var userSelection:ArrayList<String>? = null,
        var userResponse:String? = null,
        var checkParens:Boolean? = null,
        var rowsFilled:Boolean? = null,
        var accessible:Boolean? = null,
        var graphObjects: Any? =null ,
        var cells: ArrayList<CellInput>? = null
)
