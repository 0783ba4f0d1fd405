/*
 * Three optional strings, all null by default; equality compares all three.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model

data class getPrompts(

        var name: String? = null,
        var status: String? = null,
        var version: String? = null
)
