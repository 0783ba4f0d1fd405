/*
 * A guided-example element that gathers child elements, question and answer text, an image source,
 * and separate question and answer elements. writeToParcel emits the base fields, then elements,
 * question, answer3, questionElement and answerElement. The Parcel constructor reads that exact
 * sequence back, so both must change together.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable

class GuidedExample() : Element() {
    val elements = ArrayList<Element>()
    var question: String? = null
    /** The question, as the reader's launcher reads it. */
    val question2: String?
        get() = question
    var answer3: String? = null
        /**
         * answer3 can only be assigned through setAnswer2 or the Parcel constructor.
         */
        private set
    /**
     * Nullable. writeParcelable and readParcelable carry a null value through the parcel as null.
     */
    var questionElement: Element? = null
    var answerElement: Element? = null
    private var imageSource: String? = null

    /** The guided example's image, as the parser reads it from the img tag. */
    fun setImageSource(source: String?) {
        imageSource = source
    }

    fun getImageSource(): String? = imageSource

    override fun getViewType(): Int
        = 1053

    fun setAnswer2(answer: String?) {
        answer3 = answer
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeList(elements)
        parcel.writeString(question)
        parcel.writeString(answer3)
        parcel.writeParcelable(questionElement, flags)
        parcel.writeParcelable(answerElement, flags)
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        // elements is a val, so readList appends into the empty list created by the field
        // initializer rather than replacing it.
        parcel.readList(elements, Element::class.java.classLoader)
        question = parcel.readString()
        answer3 = parcel.readString()
        questionElement = parcel.readParcelable(Element::class.java.classLoader)
        answerElement = parcel.readParcelable(Element::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: GuidedExampleCreator = GuidedExampleCreator()
    }

    class GuidedExampleCreator : Parcelable.Creator<GuidedExample> {
        override fun createFromParcel(parcel: Parcel): GuidedExample {
            return GuidedExample(parcel)
        }

        override fun newArray(size: Int): Array<GuidedExample?> {
            return arrayOfNulls(size)
        }
    }
}
