/*
 * Converts a recommendations details DTO into the RecommendationsDetails model, copying scalar
 * fields and rebuilding both prompt lists.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations

fun RecommendationsDetailsDto.toTopicDetails(): RecommendationsDetails {
    return RecommendationsDetails(
        requestId = requestId,
        responseId = responseId,
        intentType = intentType,
        prompts = prompts?.map {
            // Each prompt becomes a new RecommendationsPrompts, and a null prompts list stays null
            // through the safe call and nullable cast.
            RecommendationsPrompts(
                name = it.name,
                status = it.status,
                version = it.version
            )
        } as ArrayList<RecommendationsPrompts>?,
        response = RecommendationsInnerResponse(
            prompts = response?.prompts?.map {
                // The inner response object is always created, even when the DTO's response is
                // null; its prompts are then null.
                RecommendationsPrompts(
                    name = it.name,
                    status = it.status,
                    version = it.version
                )
            } as ArrayList<RecommendationsPrompts>?
        ),
        recommendations = recommendations,
        useStream = useStream
    )
}
