/*
 * Exception for empty course study data, with a default message.
 */
package com.melvivik.sdk.channels.repositories.channels.exceptions

class EmptyCourseStudyDataException(message: String = "Start your studies data is Empty") : Exception(message)
