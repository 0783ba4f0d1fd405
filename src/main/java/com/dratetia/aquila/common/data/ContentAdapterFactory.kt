/*
 * Hands back a ContentAdapter for any requested type, ignoring the token, through an unchecked
 * cast.
 */
package com.dratetia.aquila.common.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class ContentAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T> {
        return ContentAdapter(gson) as TypeAdapter<T>
    }
}
