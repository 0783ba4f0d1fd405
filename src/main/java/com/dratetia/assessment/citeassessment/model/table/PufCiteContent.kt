package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

/**
 * One content block in the PUF form of an assessment; PufCiteContentDeserializer picks the
 * concrete subclass from the JSON "type" field.
 */
abstract class PufCiteContent : Parcelable {
    /** The block's JSON "type" and "id", as the deserializer reads them; subclasses do not parcel them. */
    var type: String? = null
    var id: String? = null
}
