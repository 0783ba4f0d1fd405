/*
 * Optional layout wrapper. The layout defaults to null when it is absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

data class AdditionalMetaData(
    val layout: Layout? = null
)
