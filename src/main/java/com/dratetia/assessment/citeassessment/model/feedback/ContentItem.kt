/*
 * Models one graded assessment item: its ids, its correctness and feedback, the learner's response
 * and the correct answer, each held in a field typed for the item's kind. ContentItemDeserializer
 * first maps the JSON with plain Gson reflection, then inspects the raw "userResponse" and
 * "correctAnswer" values by JSON shape and item type to fill the typed fields. For Parcelable,
 * writeToParcel and the Parcel constructor walk the fields in one fixed order. Fields whose types
 * are not written natively are carried as Gson JSON strings and parsed back on read.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable
import app.outline.Outline2
import assessment.ui2.AddLogger as Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.CorrectAnswer
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer
import java.lang.reflect.Type

class ContentItem : Parcelable {
    var type: String? = null
    private var masterTopicId: String? = null
    var courseId: String? = null
    var topicId: String? = null
    var id: String? = null
    var correctness: String? = null
    var feedback: Feedback? = null
    var completion: String? = null
    var txtUserResponse: String? = null
    private var normalizedScore: Int? = null
    var sampleAnswer: SampleAnswer? = null

    /**
     * From here down to graphCorrectAnswer, and also txtUserResponse, the values come from the raw
     * "userResponse" and "correctAnswer" keys, routed by ContentItemDeserializer. For any one
     * item, only the fields that match its response shape are set.
     */
    var codeInputCorrectAnswer: CorrectAnswer? = null
    var codeInputUserResponse: List<String>? = null
    var matchingCorrectAnswer: ArrayList<MatchingContentItem.MatchingInputs>? = null
    var matchingUserResponse: ArrayList<MatchingContentItem.MatchingInputs>? = null
    var vocabCorrectAnswer: ArrayList<Outline2.Section2>? = null
    var vocabUserResponse: ArrayList<Outline2.Section2>? = null
    var txtCorrectAnswer: ArrayList<String>? = null
    var tableCorrectAnswer: String? = null
    var graphCorrectAnswer: String? = null
    /**
     * graphObjects stays an untyped JsonArray; in a Parcel it travels as its JSON text.
     */
    var graphObjects: JsonArray? = null
    var userSelection: ArrayList<String>? = null
    var cellStates: ArrayList<CellState>?=null

    /**
     * Used as a Gson type adapter for ContentItem, so the hand-routed answer fields are filled
     * whenever a ContentItem is parsed through a Gson that registers it.
     */
    class ContentItemDeserializer : JsonDeserializer<ContentItem> {
        private val TAG = ContentItemDeserializer::class.java.getSimpleName()

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentItem? {
            // A fresh Gson is built on every call, with adapters for nested CiteContent and
            // PufCiteContent. No adapter for ContentItem is registered on it, so the fromJson
            // below uses reflection and does not call this deserializer again.
            val builder = GsonBuilder()
            builder.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            builder.registerTypeAdapter(PufCiteContent::class.java, PufCiteContentDeserializer())
            val gson = builder.create()
            // Reflection fills the fields whose names match JSON keys; "userResponse" and
            // "correctAnswer" match no field, so they are ignored here and handled by hand below.
            val item = gson.fromJson<ContentItem>(json, ContentItem::class.java)
            // Any exception in the manual pass is caught and logged, and the item is still
            // returned with whatever fields were set before the failure.
            try {
                val `object` = json?.getAsJsonObject()
                if (`object` != null) {
                    //is user response JsonArray or JsonObject or primitive
                    val id = `object`.get("userResponse")
                    if (id != null) {
                        val responseType = id.isJsonArray()
                        // The raw "type" is compared case-insensitively against "vocabulary",
                        // while the "xycursor" check further down uses item.type and is
                        // case-sensitive.
                        val contentType = `object`.get("type").asString
                        if (responseType) {
                            val array = id.getAsJsonArray()
                            //if array size greater than 0
                            if (array.size() > 0) {
                                // Only the first element decides the shape. For example, ["a","b"]
                                // becomes codeInputUserResponse ["a","b"], while [3, 4] starts
                                // with a non-string primitive and sets nothing.
                                if (array.get(0) != null && array.get(0).isJsonPrimitive()) {
                                    //json array of strings code input/ fill in the blanks
                                    if (array.get(0).asJsonPrimitive.isString()) {
                                        val gson = Gson()
                                        // The anonymous TypeToken subclass keeps the generic type
                                        // ArrayList<String> available at runtime, so Gson builds a
                                        // typed list instead of a raw one.
                                        val targetClassType = object : TypeToken<ArrayList<String>>() {

                                        }.type
                                        item.codeInputUserResponse = gson.fromJson<ArrayList<String>>(array, targetClassType)
                                    }
                                } else if ("vocabulary".equals(contentType, ignoreCase = true)) {
                                    val gson = Gson()
                                    val targetClassType = object : TypeToken<ArrayList<Outline2.Section2>>() {

                                    }.type
                                    item.vocabUserResponse = gson.fromJson<ArrayList<Outline2.Section2>>(id, targetClassType)
                                } else {
                                    // Any other type with a non-primitive first element is parsed
                                    // as matching pairs. For example, type "matching" with
                                    // [{...},{...}] fills matchingUserResponse.
                                    val gson = Gson()
                                    val targetClassType = object : TypeToken<ArrayList<MatchingContentItem.MatchingInputs>>() {

                                    }.type

                                    //json array of object
                                    item.matchingUserResponse = gson.fromJson<ArrayList<MatchingContentItem.MatchingInputs>>(id, targetClassType)
                                }
                            }
                        } else if (id.isJsonPrimitive()) {
                            //User Response is a primitive String
                            if (id.asJsonPrimitive.isString()) {
                                // A string response is kept as raw text. Number and boolean
                                // primitives are skipped.
                                item.txtUserResponse = id.getAsString()
                            }
                        } else if (id.isJsonObject()) {
                            //store userResponse as json object
                            val jsonObject = id.getAsJsonObject()
                            if (jsonObject != null) {
                                // An object response is kept, as its JSON text in txtUserResponse,
                                // only for "xycursor" items; for any other type it is dropped.
                                if ("xycursor" == item.type) {
                                    item.txtUserResponse = jsonObject.toString()
                                }
                            }
                        }

                    }
                    // correctAnswer is routed the same way as userResponse, but into the answer
                    // fields: an array of strings goes to txtCorrectAnswer rather than to
                    // codeInputCorrectAnswer.
                    val answer = `object`.get("correctAnswer")
                    if (answer != null) {
                        val responseType = answer.isJsonArray()
                        val contentType = `object`.get("type").asString
                        if (responseType) {
                            val array = answer.getAsJsonArray()
                            if (array.size() > 0) {
                                if (array.get(0) != null && array.get(0).isJsonPrimitive()) {
                                    //json array of strings code input/ fill in the blanks
                                    if (array.get(0).asJsonPrimitive.isString()) {
                                        val gson = Gson()
                                        val targetClassType = object : TypeToken<ArrayList<String>>() {

                                        }.type
                                        item.txtCorrectAnswer = gson.fromJson<ArrayList<String>>(array, targetClassType)
                                    }
                                } else {
                                    // Arrays of objects are parsed only for matching, sorting or
                                    // vocabulary (case-insensitive). For any other type, both the
                                    // matching and the vocabulary answer fields stay unset.
                                    if (array.get(0) != null && array.get(0).isJsonObject() && ("matching".equals(contentType, ignoreCase = true) || "sorting".equals(contentType, ignoreCase = true))) {
                                        //json array of object
                                        val gson = Gson()
                                        val targetClassType = object : TypeToken<ArrayList<MatchingContentItem.MatchingInputs>>() {

                                        }.type
                                        item.matchingCorrectAnswer = gson.fromJson<ArrayList<MatchingContentItem.MatchingInputs>>(answer, targetClassType)
                                    } else if (array.get(0) != null && array.get(0).isJsonObject() && "vocabulary".equals(contentType, ignoreCase = true)) {
                                        val gson = Gson()
                                        val targetClassType = object : TypeToken<ArrayList<Outline2.Section2>>() {

                                        }.type
                                        item.vocabCorrectAnswer = gson.fromJson<ArrayList<Outline2.Section2>>(answer, targetClassType)
                                    }
                                }
                            }
                        } else if (answer.isJsonPrimitive()) {
                            //Correct answer is a primitive String
                            if (answer.asJsonPrimitive.isString()) {
                                // A string answer lands in tableCorrectAnswer whatever the item
                                // type is.
                                item.tableCorrectAnswer = answer.getAsString()
                            }
                        } else if (answer.isJsonObject()) {
                            // Object answers are routed by item.type: "sdGrapherInteraction" and
                            // "xycursor" keep JSON text in graphCorrectAnswer, and any other type
                            // is parsed into a CorrectAnswer.
                            val jsonObject = answer.getAsJsonObject()
                            if (jsonObject != null) {
                                //store correctAnswer as json object
                                if ("sdGrapherInteraction" == item.type) {
                                    // addProperty edits the object inside the caller's json tree
                                    // before it is turned into text, so {"points":[...]} is stored
                                    // as {"points":[...],"type":"xygraph"}. An existing "type" key
                                    // is overwritten.
                                    jsonObject.addProperty("type", "xygraph")
                                    item.graphCorrectAnswer = jsonObject.toString()
                                } else if ("xycursor" == item.type) {
                                    //store correctAnswer as json object
                                    item.graphCorrectAnswer = jsonObject.toString()
                                } else item.codeInputCorrectAnswer = Gson().fromJson(jsonObject, object : TypeToken<CorrectAnswer>() {

                                }.type)
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Only the exception's text is logged. The partly filled item is still returned at
                // the end.
                Logger.logError(TAG, ex.toString())
            }

            return item
        }
    }

    constructor() {}

    /**
     * Reads values in exactly the order writeToParcel writes them; reading any field out of place
     * shifts every field after it.
     */
    constructor(parcel: Parcel) : this() {
        this.type = parcel.readString()
        this.masterTopicId = parcel.readString()
        this.courseId = parcel.readString()
        this.topicId = parcel.readString()
        this.id = parcel.readString()
        this.correctness = parcel.readString()
        this.feedback = parcel.readParcelable(Feedback::class.java.getClassLoader())
        this.completion = parcel.readString()
        this.txtUserResponse = parcel.readString()
        // readValue restores the boxed score, including null; the safe cast yields null if the
        // stored value is not an Int.
        this.normalizedScore = parcel.readValue(Int::class.java.getClassLoader()) as? Int
        this.sampleAnswer = parcel.readParcelable(SampleAnswer::class.java.getClassLoader())
        // A null JSON-string field was written as a null string, so readString returns null and
        // ?.let leaves the field null.
        val gson = Gson()
        this.codeInputCorrectAnswer = parcel.readString()?.let { gson.fromJson(it, CorrectAnswer::class.java) }
        this.codeInputUserResponse = parcel.createStringArrayList()
        this.matchingCorrectAnswer = parcel.readString()?.let { gson.fromJson<ArrayList<MatchingContentItem.MatchingInputs>>(it, object : TypeToken<ArrayList<MatchingContentItem.MatchingInputs>>() {}.type) }
        this.matchingUserResponse = parcel.readString()?.let { gson.fromJson<ArrayList<MatchingContentItem.MatchingInputs>>(it, object : TypeToken<ArrayList<MatchingContentItem.MatchingInputs>>() {}.type) }
        this.vocabCorrectAnswer = parcel.readString()?.let { gson.fromJson<ArrayList<Outline2.Section2>>(it, object : TypeToken<ArrayList<Outline2.Section2>>() {}.type) }
        this.vocabUserResponse = parcel.readString()?.let { gson.fromJson<ArrayList<Outline2.Section2>>(it, object : TypeToken<ArrayList<Outline2.Section2>>() {}.type) }
        this.txtCorrectAnswer = parcel.createStringArrayList()
        this.tableCorrectAnswer = parcel.readString()
        this.graphCorrectAnswer = parcel.readString()
        // The JSON text written from graphObjects.toString() is parsed back into a JsonArray.
        this.graphObjects = parcel.readString()?.let { gson.fromJson(it, JsonArray::class.java) }
        this.userSelection = parcel.createStringArrayList()
        this.cellStates = parcel.readString()?.let { gson.fromJson<ArrayList<CellState>>(it, object : TypeToken<ArrayList<CellState>>() {}.type) }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the contract that the Parcel constructor reads against; add or move
     * fields in both places together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.type)
        parcel.writeString(this.masterTopicId)
        parcel.writeString(this.courseId)
        parcel.writeString(this.topicId)
        parcel.writeString(this.id)
        parcel.writeString(this.correctness)
        parcel.writeParcelable(this.feedback, flags)
        parcel.writeString(this.completion)
        parcel.writeString(this.txtUserResponse)
        // writeValue is used so that a null score survives the round trip, which a primitive int
        // write could not carry.
        parcel.writeValue(this.normalizedScore)
        parcel.writeParcelable(this.sampleAnswer, flags)
        // CorrectAnswer, the matching and vocabulary lists, and cellStates are written as Gson
        // JSON strings; a null field writes a null string.
        val gson = Gson()
        parcel.writeString(this.codeInputCorrectAnswer?.let { gson.toJson(it) })
        parcel.writeStringList(this.codeInputUserResponse)
        parcel.writeString(this.matchingCorrectAnswer?.let { gson.toJson(it) })
        parcel.writeString(this.matchingUserResponse?.let { gson.toJson(it) })
        parcel.writeString(this.vocabCorrectAnswer?.let { gson.toJson(it) })
        parcel.writeString(this.vocabUserResponse?.let { gson.toJson(it) })
        parcel.writeStringList(this.txtCorrectAnswer)
        parcel.writeString(this.tableCorrectAnswer)
        parcel.writeString(this.graphCorrectAnswer)
        parcel.writeString(this.graphObjects?.toString())
        parcel.writeStringList(this.userSelection)
        parcel.writeString(this.cellStates?.let { gson.toJson(it) })
    }

    /**
     * The companion object is named CREATOR so Kotlin emits the static CREATOR field that Android
     * reads to recreate ContentItem instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem {
            return ContentItem(parcel)
        }

        override fun newArray(size: Int): Array<ContentItem?> {
            return arrayOfNulls(size)
        }
    }
}
