/*
 * Flattens a link element of cite content, with its optional print flag, link, popup and title
 * parts, into an Android Parcel and rebuilds it from one. Each nullable part is written as an int
 * presence marker (0 for null, 1 for present) followed by its value, and each nested type writes
 * its own fields the same way. The CREATOR objects must therefore read fields in exactly the order
 * writeToParcel wrote them. Lists of CiteContent are written as a marker, a count and then each
 * element through writeParcelable, which lets readParcelable rebuild the concrete element subtype.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class ContentLink(
    val showPrint: Boolean? = false,
    val link: LinkData? = null,
    val popup: PopupData? = null,
    val title: TitleData? = null
): CiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nullable Boolean takes one or two ints: null writes just 0, true writes 1 then 1,
        // and false writes 1 then 0, so the reader checks the first int to learn whether a second
        // one follows.
        when (showPrint) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(if (showPrint) 1 else 0)
            }
        }
        // Nested parts are written inline through their own writeToParcel rather than
        // writeParcelable, so no class name is stored and the reader must call the matching
        // CREATOR directly.
        when (link) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                link.writeToParcel(parcel, flags);
            }
        }
        when (popup) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                popup.writeToParcel(parcel, flags);
            }
        }
        when (title) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                title.writeToParcel(parcel, flags);
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Reads the four fields by position in the order they were written; a change to the write
     * order must be mirrored here, or later fields are read from the wrong place in the parcel.
     */
    companion object CREATOR: Parcelable.Creator<ContentLink> {
        override fun createFromParcel(parcel: Parcel): ContentLink {
            with(parcel) {
                return ContentLink(
                    when (readInt()) {
                        0 -> null
                        else -> readInt() != 0
                    },when (readInt()) {
                        0 -> null
                        else -> LinkData.CREATOR.createFromParcel(parcel)
                    },when (readInt()) {
                        0 -> null
                        else -> PopupData.CREATOR.createFromParcel(parcel)
                    },when (readInt()) {
                        0 -> null
                        else -> TitleData.CREATOR.createFromParcel(parcel)
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<ContentLink?> {
            return Array(size) { null }
        }
    }

    /**
     * Strings go through writeString, which records null by itself, so only the content list needs
     * a separate presence marker.
     */
    data class LinkData(
        val linkType: String? = null,
        val icon: String? = null,
        val content: List<CiteContent>? = null
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(linkType)
            parcel.writeString(icon)
            when (content) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    // The count goes before the elements so the reader knows how many
                    // readParcelable calls to make; an empty list writes 1 then 0 and reads back
                    // as an empty, non-null list.
                    parcel.writeInt(content.size)
                    // writeParcelable stores each element's class name ahead of its data, which
                    // lets readParcelable rebuild the right CiteContent subtype; map is used only
                    // for its side effect here.
                    content.map { parcel.writeParcelable(it, flags) }
                }
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR: Parcelable.Creator<LinkData> {
            override fun createFromParcel(parcel: Parcel): LinkData {
                with(parcel) {
                    return LinkData(
                        readString(), readString(),
                        when (readInt()) {
                            0 -> null
                            else -> {
                                val count = readInt()
                                // Capacity is preset to the written count, and the class loader of
                                // LinkData resolves the element classes recorded by
                                // writeParcelable.
                                ArrayList<CiteContent>(count).apply {
                                    (0 until count).map { add(parcel.readParcelable<CiteContent>(LinkData::class.java.classLoader)!!) }
                                }
                            }
                        }
                    )
                }
            }

            override fun newArray(size: Int): Array<LinkData?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * externalUrl has no default, so callers must pass it; it is written after the content list,
     * so createFromParcel reads the list before the final readString.
     */
    data class PopupData(
        val displayType: String? = null,
        val content: List<CiteContent>? = null,
        val externalUrl: String?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(displayType)
            when (content) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(content.size)
                    content.map { parcel.writeParcelable(it, flags) }
                }
            }
            parcel.writeString(externalUrl)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR: Parcelable.Creator<PopupData> {
            override fun createFromParcel(parcel: Parcel): PopupData {
                with(parcel) {
                    return PopupData(
                        readString(),
                        when (readInt()) {
                            0 -> null
                            else -> {
                                val count = readInt()
                                ArrayList<CiteContent>(count).apply {
                                    (0 until count).map { add(parcel.readParcelable<CiteContent>(PopupData::class.java.classLoader)!!) }
                                }
                            }
                        }, readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<PopupData?> {
                return Array(size) { null }
            }
        }
    }

    /**
     * Holds only an optional content list, using the same marker, count and elements layout as the
     * other lists here.
     */
    data class TitleData(
        val content: List<CiteContent>? = null
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            when (content) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    parcel.writeInt(content.size)
                    content.map { parcel.writeParcelable(it, flags) }
                }
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR: Parcelable.Creator<TitleData> {
            override fun createFromParcel(parcel: Parcel): TitleData {
                with(parcel) {
                    return TitleData(
                        when (readInt()) {
                            0 -> null
                            else -> {
                                val count = readInt()
                                ArrayList<CiteContent>(count).apply {
                                    (0 until count).map { add(parcel.readParcelable<CiteContent>(TitleData::class.java.classLoader)!!) }
                                }
                            }
                        }
                    )
                }
            }

            override fun newArray(size: Int): Array<TitleData?> {
                return Array(size) { null }
            }
        }
    }
}
