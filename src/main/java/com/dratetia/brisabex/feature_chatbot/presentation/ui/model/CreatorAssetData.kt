/*
 * Holds a creator's thumb, name and id, each nullable and null by default.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class CreatorAssetData (
    val thumb : String? = null,
    val name : String? = null,
    val id:String? = null
)
