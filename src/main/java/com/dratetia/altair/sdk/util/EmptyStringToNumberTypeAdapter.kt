/*
 * A Gson adapter for numeric fields that may arrive as an empty string. JSON null stays null, ""
 * becomes 0, and any other value must parse as an Int.
 */
package com.dratetia.altair.sdk.util

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Type adapter that reads the empty string as integer 0.
 */
class EmptyStringToNumberTypeAdapter : TypeAdapter<Number?>() {

    override fun read(jsonReader: JsonReader): Number? {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return null
        }
        try {
            // nextString also accepts a number token, so both 42 and "42" give 42. A value such as
            // "4.5" fails toInt and is rethrown as JsonSyntaxException.
            val value = jsonReader.nextString()
            return if ("" == value) 0 else value.toInt()
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }

    override fun write(jsonWriter: JsonWriter, number: Number?) {
        if (number == null) {
            jsonWriter.nullValue()
            return
        }
        // Writes the Number unchanged, so a value read from "" is written back as 0.
        jsonWriter.value(number)
    }
}
