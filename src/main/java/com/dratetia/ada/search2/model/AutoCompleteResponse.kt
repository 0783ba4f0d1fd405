/*
 * Holds an autocomplete search reply, made of word hits plus keyed groups of products, and lets it
 * and every nested type be flattened into an Android Parcel and rebuilt from one. Each class pairs
 * writeToParcel with a companion CREATOR whose createFromParcel reads the same fields in the same
 * order. A parent writes its children inline by calling their writeToParcel, and its reader calls
 * the child's CREATOR at the same point, so one shared read position walks the whole tree. Nothing
 * in the stream is tagged by name, so a class's write order and read order must always change
 * together. Gson's SerializedName annotations map a few JSON keys that are not valid Kotlin
 * identifiers onto property names.
 */
package com.dratetia.ada.search2.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// Nullable values are written behind a 0/1 flag; lists behind the flag carry their size and then each item.
data class AutoCompleteResponse (

    val wordHits: List<String>? = null,
    val searchResults: List<Result>? = null,
    val requestId: String? = null,
    val count: Int = 0,
    val networkerror: Boolean = false,
    val offlineError: Boolean = false

) : Parcelable {
    /**
     * Parcel layout is a presence flag, then the list size and that many inline Product records,
     * then count, then key.
     */
    class Result (

        val productsList: List<Product>? = null,
        val count: Int = 0,
        val key: String? = null

    ) : Parcelable {

        /**
         * Example: with two products and count 5, this writes ints 1 and 2, then two full Product
         * records, then 5, then the key string.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (productsList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The size goes first because each Product is written back to back with no end
                // marker, so the reader has to know in advance how many records to consume.
                parcel.writeInt(productsList.size)
                for (product in productsList) {
                    product.writeToParcel(parcel, flags)
                }
            }
            // count is stored exactly as given and is not taken from productsList, so after a
            // round trip it can still differ from the list's size.
            parcel.writeInt(count)
            parcel.writeString(key)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                // A flag of 0 gives null, which stays distinct from an empty list: an empty list
                // writes 1 then size 0 and comes back as an empty ArrayList.
                val productsList = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    // The capacity comes straight from the size the writer recorded, so the list
                    // needs no regrowth while it fills.
                    val list = ArrayList<Product>(size)
                    repeat(size) {
                        // Each call consumes exactly the bytes that Product.writeToParcel
                        // produced, leaving the position on the next product or on count.
                        list.add(Product.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val count = parcel.readInt()
                val key = parcel.readString()
                return Result(productsList, count, key)
            }

            /**
             * Required by Parcelable.Creator for typed arrays; the slots start as null and are not
             * filled here.
             */
            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The scalar fields are nullable but default to 0f and 0, so a Product built without them
     * still writes a flag of 1 and a zero value, and only an explicit null writes 0.
     */
    class Product (

        val id: String? = null,
        val uuid: String? = null,
        val score: Float? = 0f,
        val productId: String? = null,
        val matchedFields: Source? = null,
        val matchedFieldArray: SourceArray? = null,
        val source: Source? = null,
        val maximumCount: Int? = 0

    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(uuid)
            // A bare writeFloat could not carry null, so the flag lets null and 0f come back as
            // different values.
            if (score == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeFloat(score)
            }
            parcel.writeString(productId)
            // matchedFields and source are both Source but sit at different positions, with
            // matchedFieldArray between them; the reader takes them in that same order, so
            // swapping either side alone would decode one into the other's slot.
            if (matchedFields == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                matchedFields.writeToParcel(parcel, flags)
            }
            if (matchedFieldArray == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                matchedFieldArray.writeToParcel(parcel, flags)
            }
            if (source == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                source.writeToParcel(parcel, flags)
            }
            if (maximumCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(maximumCount)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product {
                // Kotlin evaluates arguments left to right, so each read happens in parameter
                // order, and that order must match the write sequence above.
                return Product(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Source.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else SourceArray.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Source.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Of these fields, only sortNo, pageNumber, noteContextualInfo and data need explicit flags in
     * the parcel; writeString already records null strings by itself. dataText's SerializedName
     * uses a JSON key whose name literally contains a dot, which Gson matches as one key, not as a
     * path into data.
     */
    class Source (

        val id: String? = null,
        val sortNo: Float? = -1f,
        val itemId: String? = null,
        val title: String? = null,
        val label: String? = null,
        val content: String? = null,
        val chapterTitle: String? = null,
        val term: String? = null,
        val definition: String? = null,
        val pageNumberUrn: String? = null,
        val pageNo: String? = null,
        val pageNumber: Int? = null,
        val pageTitle: String? = null,
        val pageUrl: String? = null,
        val pageUrn: String? = null,
        val chapterUrn: String? = null,
        val glossaryUrn: String? = null,
        val glossaryUrl: String? = null,
        val path: String? = null,
        val srcPath: String? = null,
        val imagePath: String? = null,
        val color: String? = null,
        val selectedText: String? = null,
        val noteText: String? = null,
        val cardsDeckTitle: String? = null,
        val answerText: String? = null,
        val questionText: String? = null,
        val annotationId: String? = null,
        val annotationType: String? = null,
        val noteContextualInfo: List<ContextualInfo>? = null,
        val data: Data? = null,
        @SerializedName("data.text") val dataText: String? = null,
        val type: String? = null,
        val deckId: String? = null,
        val cardId: String? = null,
        val deckTitle: String? = null

    ) : Parcelable {

        /**
         * Layout in declaration order: id, the sortNo flag and value, a run of strings, the
         * pageNumber flag and value, more strings, the contextual-info list, the data flag and
         * body, then five trailing strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            // sortNo defaults to -1f, so a Source built without one writes flag 1 followed by -1f.
            if (sortNo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeFloat(sortNo)
            }
            parcel.writeString(itemId)
            parcel.writeString(title)
            parcel.writeString(label)
            parcel.writeString(content)
            parcel.writeString(chapterTitle)
            parcel.writeString(term)
            parcel.writeString(definition)
            parcel.writeString(pageNumberUrn)
            parcel.writeString(pageNo)
            if (pageNumber == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(pageNumber)
            }
            parcel.writeString(pageTitle)
            parcel.writeString(pageUrl)
            parcel.writeString(pageUrn)
            parcel.writeString(chapterUrn)
            parcel.writeString(glossaryUrn)
            parcel.writeString(glossaryUrl)
            parcel.writeString(path)
            parcel.writeString(srcPath)
            parcel.writeString(imagePath)
            parcel.writeString(color)
            parcel.writeString(selectedText)
            parcel.writeString(noteText)
            parcel.writeString(cardsDeckTitle)
            parcel.writeString(answerText)
            parcel.writeString(questionText)
            parcel.writeString(annotationId)
            parcel.writeString(annotationType)
            // This is the same flag, size and items scheme that Result uses for products; each
            // ContextualInfo adds exactly two strings.
            if (noteContextualInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(noteContextualInfo.size)
                for (info in noteContextualInfo) {
                    info.writeToParcel(parcel, flags)
                }
            }
            if (data == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                data.writeToParcel(parcel, flags)
            }
            // dataText comes after data's flag and body, so a reader cannot reach this string
            // without first consuming the whole Data record.
            parcel.writeString(dataText)
            parcel.writeString(type)
            parcel.writeString(deckId)
            parcel.writeString(cardId)
            parcel.writeString(deckTitle)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Source> {
            override fun createFromParcel(parcel: Parcel): Source {
                // Arguments are read positionally; for example, the twelfth argument reads
                // pageNumber's flag and then its int, right after the eleven earlier reads that
                // include sortNo's flag and float.
                return Source(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The list size is read after the presence flag and before any item,
                        // mirroring the writer.
                        val size = parcel.readInt()
                        val list = ArrayList<ContextualInfo>(size)
                        repeat(size) {
                            // Each ContextualInfo reads exactly two strings, so the position ends
                            // on data's flag.
                            list.add(ContextualInfo.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Source?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Both lists go through the Parcel string-list helpers, which write their own length and null
     * marker, so this class needs no flags of its own.
     */
    class SourceArray (

        val pageTitle: List<String>? = null,
        val content: List<String>? = null

    ) : Parcelable {

        /**
         * pageTitle must be written before content, because the reader fills the parameters in
         * that order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(pageTitle)
            parcel.writeStringList(content)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SourceArray> {
            override fun createFromParcel(parcel: Parcel): SourceArray {
                // createStringArrayList returns null for a list written as null and a new
                // ArrayList otherwise, matching writeStringList.
                return SourceArray(
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<SourceArray?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field is a nullable string, so the parcel holds twelve strings in declaration order;
     * width and height are kept as strings and are never parsed. The contentUri and mobileReady
     * annotations map hyphenated JSON keys.
     */
    class Data (

        val text: String? = null,
        val type: String? = null,
        val versionurn: String? = null,
        val provider: String? = null,
        val vendor: String? = null,
        val width: String? = null,
        val height: String? = null,
        @SerializedName("content-uri") val contentUri: String? = null,
        @SerializedName("mobile-ready") val mobileReady: String? = null,
        val contenturn: String? = null,
        val uri: String? = null,
        val href: String? = null

    ) : Parcelable {

        /**
         * Each writeString records null by itself, so a Data with every field null still writes
         * twelve entries, and the reader depends on that fixed count.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeString(type)
            parcel.writeString(versionurn)
            parcel.writeString(provider)
            parcel.writeString(vendor)
            parcel.writeString(width)
            parcel.writeString(height)
            parcel.writeString(contentUri)
            parcel.writeString(mobileReady)
            parcel.writeString(contenturn)
            parcel.writeString(uri)
            parcel.writeString(href)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A single property and value pair, stored as two strings with property first.
     */
    class ContextualInfo (

        val contextProperty: String? = null,
        val contextValue: String? = null

    ) : Parcelable {

        /**
         * The reader takes contextProperty first, so these two lines must keep this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(contextProperty)
            parcel.writeString(contextValue)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ContextualInfo> {
            override fun createFromParcel(parcel: Parcel): ContextualInfo {
                return ContextualInfo(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ContextualInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Layout: the wordHits string list, the flagged searchResults list with its size and Result
     * records, requestId, count, and then the two booleans.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(wordHits)
        if (searchResults == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // As in Result, the size precedes the inline records, because a Result has no end
            // marker.
            parcel.writeInt(searchResults.size)
            for (result in searchResults) {
                result.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(requestId)
        parcel.writeInt(count)
        // Booleans are stored as ints, so with networkerror true and offlineError false this
        // writes 1 and then 0.
        parcel.writeInt(if (networkerror) 1 else 0)
        parcel.writeInt(if (offlineError) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutoCompleteResponse> {
        override fun createFromParcel(parcel: Parcel): AutoCompleteResponse {
            // wordHits was the first value written, so it must be the first read, before the
            // searchResults flag.
            val wordHits = parcel.createStringArrayList()
            val searchResults = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // Capacity comes from the stored size; each Result that follows consumes its own
                // product records in full before the next one starts.
                val list = ArrayList<Result>(size)
                repeat(size) {
                    list.add(Result.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val requestId = parcel.readString()
            val count = parcel.readInt()
            // Any nonzero int counts as true, so the 1 and 0 written above come back as true and
            // false.
            val networkerror = parcel.readInt() != 0
            val offlineError = parcel.readInt() != 0
            return AutoCompleteResponse(wordHits, searchResults, requestId, count, networkerror, offlineError)
        }

        /**
         * Gives the typed array that Parcelable.Creator requires for AutoCompleteResponse; every
         * slot starts as null.
         */
        override fun newArray(size: Int): Array<AutoCompleteResponse?> {
            return arrayOfNulls(size)
        }
    }
}
