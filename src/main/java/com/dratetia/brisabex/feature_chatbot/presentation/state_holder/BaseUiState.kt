/*
 * Marker type that lets different UI states fill one message state slot.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.state_holder

interface BaseUiState
