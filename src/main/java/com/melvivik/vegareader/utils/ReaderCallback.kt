/*
 * Declares two notifications for an implementer: content finished loading, and a retry.
 */
package com.melvivik.vegareader.utils

interface ReaderCallback {
    fun onContentLoaded()
    fun onRetry()
}
