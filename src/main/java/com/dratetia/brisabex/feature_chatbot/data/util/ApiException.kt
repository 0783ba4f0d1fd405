package com.dratetia.brisabex.feature_chatbot.data.util

/**
 * Custom exception for backend/API specific errors.
 */
class ApiException(
    val statusCode: Int = 0, // Optional: HTTP status code if applicable
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause)
