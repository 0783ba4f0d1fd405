package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable

/**
 * One content block in the PUF form of an assessment; PufCiteContentDeserializer picks the
 * concrete subclass from the JSON "type" field.
 */
abstract class PufCiteContent : Parcelable
