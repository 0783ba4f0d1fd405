/*
 * Pairs a recommendation's Metadata with a list of TermDef items and parcels both. The parcel
 * holds Metadata's six fields, then an item count, then each item written with writeParcelable,
 * and CREATOR reads them back in that order. Metadata is written and read by direct calls rather
 * than as a nested Parcelable, so no class name comes before it in the stream.
 */
package com.dratetia.study.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.dratetia.aquila.common.data.TermDef

import java.util.ArrayList

@SuppressLint("ParcelCreator")
data class StudyRecommendation(val metadata: Metadata,
                               val items: ArrayList<TermDef>
) : Parcelable {
   override fun describeContents(): Int {
      return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      metadata.writeToParcel(parcel, flags)
      // The count tells createFromParcel how many items follow; with two items it makes two
      // readParcelable calls.
      parcel.writeInt(items.size)
      items.forEach { parcel.writeParcelable(it, flags) }
   }

   data class Metadata(val deckId: String,
                       val sessionId: String,
                       val context: String? = null,
                       val contextType: String? = null,
                       val mastery: Float = 0.0f,
                       val changeInMastery: Float = 0.0f
   ) : Parcelable {
      override fun describeContents(): Int {
         return 0
      }

      override fun writeToParcel(parcel: Parcel, flags: Int) {
         parcel.writeString(deckId)
         parcel.writeString(sessionId)
         parcel.writeString(context)
         parcel.writeString(contextType)
         parcel.writeFloat(mastery)
         parcel.writeFloat(changeInMastery)
      }

      companion object {
         @JvmField
         val CREATOR = object : Parcelable.Creator<Metadata> {
            // deckId and sessionId are cast to non-null String, so a null in either slot fails
            // here, while context and contextType stay nullable.
            override fun createFromParcel(parcel: Parcel) =
                    Metadata(parcel.readString() as String,
                             parcel.readString() as String,
                             parcel.readString(),
                             parcel.readString(),
                             parcel.readFloat(),
                             parcel.readFloat())

            override fun newArray(size: Int): Array<Metadata?> {
               return arrayOfNulls(size)
            }
         }
      }
   }

   companion object {
      /**
       * Shared instance with blank ids, zero mastery and no items.
       */
      @JvmStatic
      val EMPTY = StudyRecommendation(Metadata("", ""), arrayListOf())
      @JvmField
      val CREATOR = object : Parcelable.Creator<StudyRecommendation> {
         override fun createFromParcel(parcel: Parcel): StudyRecommendation {
            val metadata = Metadata.CREATOR.createFromParcel(parcel)
            val size = parcel.readInt()
            val items = ArrayList<TermDef>(size)
            (0 until size).forEach { items.add(parcel.readParcelable(StudyRecommendation::class.java.classLoader)) }
            return StudyRecommendation(metadata, items)
         }

         override fun newArray(size: Int): Array<StudyRecommendation?> {
            return arrayOfNulls(size)
         }
      }
   }
}
