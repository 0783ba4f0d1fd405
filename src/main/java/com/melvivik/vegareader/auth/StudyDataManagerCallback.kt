/*
 * Implementers return a chapter id on request, or null when there is none.
 */
package com.melvivik.vegareader.auth

interface StudyDataManagerCallback {
    fun getChapterId(): String?
}
