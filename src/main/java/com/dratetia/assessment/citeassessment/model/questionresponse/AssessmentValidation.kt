package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The input rules of a question part. */
@Parcelize
class AssessmentValidation : Parcelable
