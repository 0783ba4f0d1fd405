package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

/**
 * Top-level DTO for the GraphAPI streaming response.
 *
 * @property content       The content node of the response.
 * @property type          Payload type.
 * @property requestId     Identifier of the request.
 * @property responseId    Identifier of the response.
 * @property streamStatus  Status of the stream.
 * @property responseThreadId  Identifier of the response thread.
 * @property contentType   Kind of content carried.
 * @property eventType     Type of the event.
 * @property errorMessage  Error message.
 * @property errorCode     Error code.
 * @property statusCode    Status code.
 * @property error         Error label.
 * @property message       Message text.
 */
data class GraphApiStreamResponseDto(
    val content: ContentNode? = null,
    val type: String? = null,
    val requestId: String? = null,
    val responseId: String? = null,
    val streamStatus: String? = null,
    val responseThreadId: String? = null,
    val contentType: String? = null,
    val eventType: String? = null,
    val errorMessage: String? = null,
    val errorCode: String? = null,
    val statusCode: Int? = null,
    val error: String? = null,
    val message: String? = null,
)
