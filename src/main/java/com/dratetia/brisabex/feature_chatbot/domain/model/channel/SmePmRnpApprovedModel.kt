/*
 * Stores one approval record's details as nullable strings, reused by each of ParamsUIItem's three
 * approval fields.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

data class SmePmRnpApprovedModel(
    var name: String? = null,
    var email: String? = null,
    var id: String? = null,
    var date: String? = null,
    var statusValue: String? = null,
    var validBy: String? = null,
)
