package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

/**
 * One content block of a CITE assessment (text, image, table, interaction ...). The concrete
 * subclass is picked from the JSON "type" field by CiteContentDeserializer; each subclass writes
 * its own parcel.
 */
abstract class CiteContent : Parcelable {
    /** The block's JSON "type" and "id", as the deserializer reads them; subclasses do not parcel them. */
    var type: String? = null
    var id: String? = null
}
