/*
 * Reads a Content list from JSON that is either a bare string or an array. A string becomes one
 * Content of type textIdentifier, an array goes to Gson, and any other token gives null.
 */
package com.dratetia.aquila.common.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ContentAdapter(val gson: Gson) : TypeAdapter<List<Content>>() {
    override fun write(out: JsonWriter?, value: List<Content>) { throw RuntimeException("Not implemented") }
    override fun read(jsonReader: JsonReader): List<Content>? {
        val list = mutableListOf<Content>()
        when (jsonReader.peek()) {
            JsonToken.STRING -> {
                val text = jsonReader.nextString()
                list.add(Content().apply {
                    this.text = text
                    type = "textIdentifier"
                })
                return list
            }
            JsonToken.BEGIN_ARRAY -> return gson.fromJson(jsonReader, object : TypeToken<List<Content>>() {}.type)
            else -> {}
        }
        // The token is left unconsumed on this path.
        return null
    }
}
