/*
 * Copies all seven fields of ContentSelectorTopicResponseDto one-to-one into a
 * ContentSelectorTopicDetails, passing any null values through as they are.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic

fun ContentSelectorTopicResponseDto.toTopicDetails(): ContentSelectorTopicDetails {
    return ContentSelectorTopicDetails(
        threadId = threadId,
        productModel = productModel,
        requestId = requestId,
        topics = topics,
        indexId = indexId,
        responseId = responseId,
        bookId = bookId
    )
}
