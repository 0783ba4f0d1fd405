/*
 * Describes one history entry whose title is the only mutable field; timestamps default to 0L.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

import java.util.UUID

data class Response(
    val id: UUID = UUID.randomUUID(),
    var title: String? = null,
    val bookId: String? = null,
    val userId: String? = null,
    val threadId: String? = null,
    val isSystemGenerated: Boolean = false,
    val isDeleted: Boolean = false,
    val createdOn: Long = 0L,
    val updatedOn: Long = 0L,
    val tenantResponse: TenantResponse? = null
)
