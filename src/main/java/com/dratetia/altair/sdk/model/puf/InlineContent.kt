/*
 * Carries one piece of inline content (text, terms, links, math markup or audio data) and moves it
 * through an Android Parcel. The constructor sets every value, with each parameter defaulting to
 * null. writeToParcel writes the values in a fixed order, and InlineContentCreator reads them back
 * in that same order. Each list is written as a presence flag (0 for null, 1 otherwise), then a
 * size, then its items; the reader checks the flag before it reads a size. Subtitles, audio
 * renditions and audio display titles are themselves InlineContent lists, so writing and reading
 * recurse through CREATOR to whatever depth the data holds.
 */
package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class InlineContent : Parcelable {
    private var audioId: String? = null
    private var audioFormat: String? = null
    private var direction: String? = null
    /**
     * Nested entries of the same type; each is parcelled by its own writeToParcel, so a subtitle
     * can itself hold subtitles.
     */
    private var subTitles: MutableList<InlineContent>? = null
    private var elementId: String? = null
    private var subTitleType: String? = null
    /**
     * Readable from outside, but assignable only inside the class, which in the shown code means
     * only the constructor.
     */
    var audioRenditions: MutableList<InlineContent>? = null
        private set
    private var audioDisplayTitles: MutableList<InlineContent>? = null


    val type: String?
    val text: String?
    val terms: List<Term>?
    private var narrativeForms: List<NarrativeForm>? = null
    val idRef: String?
    val inlineMarkup: List<String>?
    @field:SerializedName("linkText") val linkTexts: List<linkText>?
    val uri: String?
    private var uriLocation: String? = null
    private var uriTargetType: String? = null
    private var lang: String? = null
    val mathml: String?
    val resourcePath: String?
    private var description: String? = null
    val audioTitle: String?

    constructor(type: String? = null, text: String? = null, term: List<Term>? = null, narrativeForm: List<NarrativeForm>? = null, idRef: String? = null, inlineMarkup: List<String>? = null, linkTexts: List<linkText>? = null, uri: String? = null, uriLocation: String? = null, uriTargetType: String? = null, lang: String? = null, mathml: String? = null, audioId: String? = null, resourcePath: String? = null, description: String? = null, audioTitle: String? = null, audioFormat: String? = null, direction: String? = null, subTitles: MutableList<InlineContent>? = null, id: String? = null, subTitleType: String? = null, audioRenditions: MutableList<InlineContent>? = null, audioDisplayTitle: MutableList<InlineContent>? = null) {
        this.type = type
        this.text = text
        this.terms = term
        this.narrativeForms = narrativeForm
        this.idRef = idRef
        this.inlineMarkup = inlineMarkup
        this.linkTexts = linkTexts
        this.uri = uri
        this.uriLocation = uriLocation
        this.uriTargetType = uriTargetType
        this.lang = lang
        this.mathml = mathml
        this.audioId = audioId
        this.resourcePath = resourcePath
        this.description = description
        this.audioTitle = audioTitle
        this.audioFormat = audioFormat
        this.direction = direction
        this.subTitles = subTitles
        this.elementId = id
        this.subTitleType = subTitleType
        this.audioRenditions = audioRenditions
        this.audioDisplayTitles = audioDisplayTitle
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a Parcel stores no
     * field names, so moving one read or write without the other shifts every later value.
     */
    class InlineContentCreator : Parcelable.Creator<InlineContent> {
        override fun createFromParcel(parcel: Parcel): InlineContent {
            val type = parcel.readString()
            val text = parcel.readString()
            val terms: MutableList<Term>?
            terms = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // Entries may be null, as written by writeParcelable
                val fromParcel = ArrayList<Term?>(size)
                for (index in 0 until size) {
                    // Mirrors writeParcelable on the writing side, which stores a class name
                    // before each item's data; InlineContent's class loader resolves that name,
                    // and a term written as null comes back as null.
                    fromParcel.add(parcel.readParcelable(InlineContent::class.java.classLoader))
                }
                @Suppress("UNCHECKED_CAST")
                fromParcel as MutableList<Term>
            }
            val narrativeForms: MutableList<NarrativeForm>?
            narrativeForms = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val fromParcel = mutableListOf<NarrativeForm>()
                for (index in 0 until size) {
                    // NarrativeForm items carry no class name, because the writer calls
                    // writeToParcel on each one directly, so the creator is called straight away.
                    fromParcel.add(NarrativeForm.CREATOR.createFromParcel(parcel))
                }
                fromParcel
            }
            val idRef = parcel.readString()
            // Pairs with writeStringList; a null list written there reads back as null here.
            val inlineMarkup = parcel.createStringArrayList()
            val linkTexts: List<linkText>?
            linkTexts = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val fromParcel = mutableListOf<linkText>()
                for (index in 0 until size) {
                    fromParcel.add(linkText.CREATOR.createFromParcel(parcel))
                }
                fromParcel
            }
            val uri = parcel.readString()
            val uriLocation = parcel.readString()
            val uriTargetType = parcel.readString()
            val lang = parcel.readString()
            val mathml = parcel.readString()
            val audioId = parcel.readString()

            val resourcePath = parcel.readString()
            val description = parcel.readString()
            val audioTitle = parcel.readString()
            val audioFormat = parcel.readString()
            val direction = parcel.readString()
            val subTitles: MutableList<InlineContent>?
            subTitles = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val fromParcel = mutableListOf<InlineContent>()
                for (index in 0 until size) {
                    // Recurses into this same creator for each nested item, consuming exactly the
                    // bytes that item's writeToParcel wrote.
                    fromParcel.add(CREATOR.createFromParcel(parcel))
                }
                fromParcel
            }
            val elementId = parcel.readString()
            val subTitleType = parcel.readString()
            val audioRenditions: MutableList<InlineContent>?
            audioRenditions = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val fromParcel = mutableListOf<InlineContent>()
                for (index in 0 until size) {
                    fromParcel.add(CREATOR.createFromParcel(parcel))
                }
                fromParcel
            }
            val audioDisplayTitles: MutableList<InlineContent>?
            audioDisplayTitles = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val fromParcel = mutableListOf<InlineContent>()
                for (index in 0 until size) {
                    fromParcel.add(CREATOR.createFromParcel(parcel))
                }
                fromParcel
            }
            // Arguments are positional and must follow the constructor's parameter order;
            // elementId goes into the id parameter.
            return InlineContent(type, text, terms, narrativeForms, idRef, inlineMarkup, linkTexts, uri,uriLocation,uriTargetType,lang, mathml,audioId, resourcePath, description,audioTitle,audioFormat, direction, subTitles, elementId, subTitleType, audioRenditions, audioDisplayTitles)
        }

        /**
         * Only allocates the array; every slot stays null until it is filled.
         */
        override fun newArray(size: Int): Array<InlineContent?> {
            val result = arrayOfNulls<InlineContent>(size)
            return result
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order is the contract with createFromParcel: plain strings go out as they
        // are, and each list goes out as flag, size and items.
        parcel.writeString(type);
        parcel.writeString(text);
        if (terms == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(terms.size);
            for (term in terms) {
                // Unlike the other lists, terms are written with writeParcelable, which adds the
                // class name, so the reader must use readParcelable for them.
                parcel.writeParcelable(term, flags);
            }
        }
        if (narrativeForms == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // narrativeForms is a var, so Kotlin cannot smart-cast it after the null check, hence
            // the !!; terms and linkTexts are vals and need no !!.
            parcel.writeInt(narrativeForms!!.size);
            for (narrativeform in narrativeForms!!) {
                narrativeform.writeToParcel(parcel, flags);
            }
        }
        parcel.writeString(idRef);
        parcel.writeStringList(inlineMarkup);
        if (linkTexts == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(linkTexts.size);
            for (linkText in linkTexts) {
                linkText.writeToParcel(parcel, flags);
            }
        }
        parcel.writeString(uri);
        parcel.writeString(uriLocation);
        parcel.writeString(uriTargetType);
        parcel.writeString(lang);
        parcel.writeString(mathml);
        parcel.writeString(audioId);
        parcel.writeString(resourcePath);
        parcel.writeString(description);
        parcel.writeString(audioTitle);
        parcel.writeString(audioFormat);
        parcel.writeString(direction);
        if (subTitles == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(subTitles!!.size);
            for (subTitle in subTitles!!) {
                subTitle.writeToParcel(parcel, flags);
            }
        }
        // elementId is written between subTitles and subTitleType, the same position the creator
        // reads it from.
        parcel.writeString(elementId);
        parcel.writeString(subTitleType);
        if (audioRenditions == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(audioRenditions!!.size);
            for (audioRendition in audioRenditions!!) {
                audioRendition.writeToParcel(parcel, flags);
            }
        }
        // This is the last value in the parcel; the creator reads it last as well.
        if (audioDisplayTitles == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(audioDisplayTitles!!.size);
            for (audioRendition in audioDisplayTitles!!) {
                audioRendition.writeToParcel(parcel, flags);
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InlineContent> = InlineContentCreator()
    }
}
