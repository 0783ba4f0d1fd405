package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

/**
 * One content block of a CITE assessment (text, image, table, interaction ...). The concrete
 * subclass is picked from the JSON "type" field by CiteContentDeserializer; each subclass writes
 * its own parcel.
 */
abstract class CiteContent : Parcelable {
    /** The JSON "type" that picked the subclass (Gson fills it on every subclass). */
    var type: String? = null
}
