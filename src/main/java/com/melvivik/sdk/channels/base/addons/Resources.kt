/*
 * Wraps a Context and forwards string-resource lookups to it, either plain or with format
 * arguments.
 */
package com.melvivik.sdk.channels.base.addons

import android.content.Context

class Resources(private val context: Context) {

    fun getString(stringId: Int): String{
        return context.getString(stringId)
    }

    fun getString(stringId: Int,vararg formatArgs: Any): String{
        // The spread operator passes the varargs on as separate format arguments.
        return context.getString(stringId,*formatArgs)
    }
}
