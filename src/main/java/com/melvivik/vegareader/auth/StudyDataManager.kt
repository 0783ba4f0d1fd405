/*
 * Holds a process-wide slot for an optional StudyDataManagerCallback; it stays null until
 * assigned.
 */
package com.melvivik.vegareader.auth

object StudyDataManager {
    var callback: StudyDataManagerCallback? = null
}
