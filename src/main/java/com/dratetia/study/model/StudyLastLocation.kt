/*
 * Plain value record of a last study location, with defaulted activity and type and nullable
 * identifiers.
 */
package com.dratetia.study.model

data class StudyLastLocation(
        val activity: String = "study",
        val type: String = "DECK",
        val id: String? = null,
        val cardId: String? = null,
        val deckName: String? = null,
        val updatedTime: String? = null,
        val isInitFromSearch: Boolean = false
)
