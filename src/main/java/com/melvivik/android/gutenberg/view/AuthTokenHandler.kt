/*
 * Receives an auth token once it has been read, delivered as a string.
 */
package com.melvivik.android.gutenberg.view

interface AuthTokenHandler {
    fun onTokenReceived(token: String)
}
