/*
 * Keeps the popular questions of one channel as a state flow of plain strings, fetched once per
 * channel id in the view model scope.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvivik.sdk.channels.base.repositories.channels.BrisaBexRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the popular questions of the channel that the AI tutor tab shows. A failed load leaves
 * the list empty.
 */
class BrisaBexScreenViewModel(
    private val brisaBexRepository: BrisaBexRepository,
) : ViewModel() {

    private val _popularQuestions = MutableStateFlow<List<String>>(emptyList())
    val popularQuestions: StateFlow<List<String>> = _popularQuestions.asStateFlow()

    private var loadedChannelId: String? = null

    fun loadPopularQuestions(channelId: String) {
        // A repeat call with the same id does nothing, even if the earlier load failed and left
        // the list empty.
        if (loadedChannelId == channelId) return
        loadedChannelId = channelId
        viewModelScope.launch {
            _popularQuestions.value = runCatching { brisaBexRepository.getPopularQuestion(channelId) }
                .getOrDefault(emptyList())
                .map { it.question }
        }
    }
}
