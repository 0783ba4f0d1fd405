/*
 * Holds a topic's id, url and title, each nullable and defaulting to null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class TopicUiData(val id:String? = null,val url:String? = null,val title:String? = null)
