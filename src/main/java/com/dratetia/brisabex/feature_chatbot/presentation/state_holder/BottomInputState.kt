/*
 * Records whether an API call is running for the bottom input, false by default.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

data class BottomInputState(val isApiLoading: Boolean = false)
