/*
 * Models one node of a JSON content tree as an Element: Gson fills the fields, and nested lists of
 * the same type (children, items, rows, cells, headers, sections and others) form the tree.
 * writeToParcel writes the Element base first and then a fixed sequence of fields; the Parcel
 * constructor reads the base and then the same sequence, so the two must stay in step. getViewType
 * turns the type string into a numeric view code. Several private fields are exposed only through
 * read-only getters with suffixed names.
 */
package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.altair.sdk.model.Element
import com.google.gson.annotations.SerializedName

class JsonPufElement : Element {

    @field:SerializedName("type")
    var type: String? = null
        private set
    private var label: String? = null
    /**
     * Read-only view of the private label field.
     */
    val label8: String?
        get() = label

    var children: List<JsonPufElement>? = null
        private set
    var heading: String? = null
        private set
    var subheading: String? = null
        private set

    private var text: String? = null

    var footnote2: String? = null
        private set
    var alt: String? = null
        private set
    private var source: String? = null

    /**
     * A nullable Boolean, so it is parcelled with writeValue, which keeps null distinct from
     * false.
     */
    private var enabled: Boolean? = null

    private var url: String? = null

    var items: List<JsonPufElement>? = null
        private set
    var inlineContents: List<InlineContent>? = null
        private set
    private var rows: List<JsonPufElement>? = null
    val rows4: List<JsonPufElement>?
        get() = rows
    var level: Int? = null
        private set
    var cells: List<JsonPufElement>? = null
        private set
    var notes: List<JsonPufElement>? = null
        private set
    var captions: List<JsonPufElement>? = null
        private set
    var nested: JsonPufElement? = null
        private set
    var image: JsonPufImage? = null
        private set
    private var summary: String? = null

    val summary4: String?
        get() = summary

    var headers: List<JsonPufElement>? = null
        private set
    var footers: List<JsonPufElement>? = null
        private set
    private var columns: List<JsonPufElement>? = null

    val columns3: List<JsonPufElement>?
        get() = columns

    var subElement: JsonPufElement? = null
        private set
    var interactive: Interactive? = null
        private set
    var kind: String? = null
        private set
    var format: String? = null
        private set
    var group: String? = null
        private set
    var sidebars: List<JsonPufElement>? = null
        private set
    var steps: List<JsonPufElement>? = null
        private set
    private var extra: String? = null

    var credit: Credit? = null
        private set

    // Read by the JSON path of the figure, worked-example, table and list parsers (map(JsonPufElement)).
    // Gson fills them by these names; they are not parcelled.
    var titleList: List<JsonPufElement>? = null
    var titleText: String? = null
    var descriptionList: List<JsonPufElement>? = null
    var creditList: List<JsonPufElement>? = null
    var captionList: List<JsonPufElement>? = null
    var captionDescriptionList: List<JsonPufElement>? = null
    var imageElement: JsonPufElement? = null
    var alternateImage: JsonPufImage? = null
    var numberLabel: String? = null
    var labelTitle: String? = null
    var sections: List<JsonPufElement>? = null
    var sectionBody: List<JsonPufElement>? = null
    var role: String? = null
    var listItems: List<JsonPufElement>? = null

    /**
     * Leaves every field null; the Parcel constructor starts from this state before it reads.
     */
    constructor() : super()

    /**
     * Shows only text, followed by the base class's own toString.
     */
    override fun toString(): String {
        return "Text{" +
                "text='" + text + '\''.toString() +
                '}'.toString() + " " + super.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The base Element goes first: the Parcel constructor calls super.readFromParcel first,
        // and every later field depends on that starting offset.
        super.writeToParcel(dest, flags)
        dest.writeString(type)
        dest.writeString(label)
        // writeTypedList marks a null list, so createTypedArrayList returns null for it rather
        // than an empty list.
        dest.writeTypedList(children)
        dest.writeString(heading)
        dest.writeString(subheading)
        dest.writeString(text)
        dest.writeString(footnote2)
        dest.writeString(alt)
        dest.writeString(source)
        dest.writeValue(enabled)
        dest.writeString(url)
        dest.writeTypedList(items)
        // inlineContents is written with writeList, which tags each item with its type, rather
        // than with writeTypedList.
        dest.writeList(inlineContents)
        dest.writeTypedList<JsonPufElement>(rows)
        dest.writeValue(level)
        dest.writeTypedList(cells)
        dest.writeTypedList(notes)
        dest.writeTypedList(captions)
        // writeParcelable stores the class name with the object, or a marker for a null reference,
        // so readParcelable can rebuild either case.
        dest.writeParcelable(nested, flags)
        dest.writeParcelable(image, flags)
        dest.writeString(summary)
        dest.writeTypedList(headers)
        dest.writeTypedList(footers)
        dest.writeTypedList(columns)
        dest.writeParcelable(subElement, flags)
        dest.writeParcelable(interactive, flags)
        dest.writeString(kind)
        dest.writeString(format)
        dest.writeString(group)
        dest.writeTypedList(sidebars)
        dest.writeTypedList(steps)
        dest.writeString(extra)
        dest.writeParcelable(credit, flags)
    }

    constructor(parcel: Parcel) : this() {
        super.readFromParcel(parcel)
        type = parcel.readString()
        label = parcel.readString()
        // CREATOR here is this class's own companion, so nested elements are rebuilt recursively
        // through this same constructor.
        children = parcel.createTypedArrayList(CREATOR)
        heading = parcel.readString()
        subheading = parcel.readString()
        text = parcel.readString()
        footnote2 = parcel.readString()
        alt = parcel.readString()
        source = parcel.readString()
        enabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        url = parcel.readString()
        items = parcel.createTypedArrayList(CREATOR)
        // readList fills an existing list instead of returning one, so an empty list is created
        // first; as a result, a null written by writeList reads back as an empty list, not as
        // null.
        inlineContents = ArrayList()
        parcel.readList(inlineContents!!, InlineContent::class.java.classLoader)
        rows = parcel.createTypedArrayList(CREATOR)
        // Read with a safe cast, so a level written as null stays null.
        level = parcel.readValue(Int::class.java.classLoader) as? Int
        cells = parcel.createTypedArrayList(CREATOR)
        notes = parcel.createTypedArrayList(CREATOR)
        captions = parcel.createTypedArrayList(CREATOR)
        nested = parcel.readParcelable(JsonPufElement::class.java.classLoader)
        image = parcel.readParcelable(JsonPufImage::class.java.classLoader)
        summary = parcel.readString()
        headers = parcel.createTypedArrayList(CREATOR)
        footers = parcel.createTypedArrayList(CREATOR)
        columns = parcel.createTypedArrayList(CREATOR)
        subElement = parcel.readParcelable(JsonPufElement::class.java.classLoader)
        interactive = parcel.readParcelable(Interactive::class.java.classLoader)
        kind = parcel.readString()
        format = parcel.readString()
        group = parcel.readString()
        sidebars = parcel.createTypedArrayList(CREATOR)
        steps = parcel.createTypedArrayList(CREATOR)
        extra = parcel.readString()
        credit = parcel.readParcelable(Credit::class.java.classLoader)
    }

    /**
     * Compares type exactly, so a null or unrecognised type, such as "figure", falls through to
     * 1042, while "header" and "titleGroup" share 1043.
     */
    override fun getViewType(): Int
        {
            // 1043: headings, 1044: lists, 1045: tables, 1042: everything else
            when (type) {
                "header" -> {
                    return 1043
                }
                "titleGroup" -> {
                    return 1043
                }
                "table" -> {
                    return 1045
                }
                "list" -> {
                    return 1044
                }
            }

            return 1042
        }

    /**
     * A named companion object that implements Parcelable.Creator; Kotlin emits it as the static
     * CREATOR field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<JsonPufElement> {
        override fun createFromParcel(parcel: Parcel): JsonPufElement {
            return JsonPufElement(parcel)
        }

        override fun newArray(size: Int): Array<JsonPufElement?> {
            val result = arrayOfNulls<JsonPufElement>(size)
            return result
        }
    }
}
