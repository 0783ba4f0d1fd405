package app.resource.callbacks

import com.google.gson.JsonElement as j_2

interface ResponseListener {
    fun onStart()
    /**
     * The type string labels the response; both payload and message may be null.
     */
    fun onResponse(type: String, response: j_2?, userInputMessage: String?)
    fun onFinish()
}
