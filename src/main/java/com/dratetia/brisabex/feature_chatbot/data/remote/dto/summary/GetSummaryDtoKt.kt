/*
 * Maps the summary DTO to the GetSummary domain model field by field; the DTO's option becomes
 * options, and useStream is not carried over.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary

import com.dratetia.brisabex.feature_chatbot.domain.model.summary.GetSummary

fun GetSummaryDto.toGetSummary(): GetSummary{
   return GetSummary(
      isNotValidAIResponse = isNotValidAIResponse,
      pageIds = pageIds,
      requestId = requestId,
      responseId = responseId,
      summaryText = summaryText,
       response = response,
       threadId = threadId,
       prompts = prompts,
       options = option,
       intentType = intentType
   )
}
