/*
 * Callback with start and finish hooks and a typed JSON response hook that carries an optional
 * user message.
 */
package app.resource.callbacks

import com.google.gson.JsonElement

interface ResponseListener {
    fun onStart()
    fun onResponse(type: String, response: JsonElement?, userInputMessage: String?)
    fun onFinish()
}
