/*
 * Graph id and version, both nullable and null by default.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

data class BrisaBexGraphConfig(
    val graphId: String? = null,
    val graphVersion: String? = null
)
