/*
 * Describes an image by id, type, source, alt text and caption; every field is a nullable String,
 * height and width included.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FallbackImage(

	var id: String? = null,

	var type: String? = null,

	var alt: String? = null,

	var caption: String? = null,

	var src: String? = null,

	var height: String? = null,

	var width: String? = null
) : Parcelable
