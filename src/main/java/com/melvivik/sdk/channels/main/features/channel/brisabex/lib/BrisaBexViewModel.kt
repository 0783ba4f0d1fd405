package com.melvivik.sdk.channels.main.features.channel.brisabex.lib

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State of the AI tutor sheet that the channel screen opens: how long the app last stayed in the
 * background (the tutor's session timer reads it) and the question the sheet was opened with.
 */
class BrisaBexViewModel : ViewModel() {

    private val _backgroundTime = MutableStateFlow(0L)
    val backgroundTime: StateFlow<Long> = _backgroundTime.asStateFlow()

    private val _question = MutableStateFlow<String?>(null)
    val question: StateFlow<String?> = _question.asStateFlow()

    /** Milliseconds the screen spent paused before the last resume. */
    fun setBackgroundTime(duration: Long) {
        _backgroundTime.value = duration
    }

    fun setQuestion(question: String?) {
        _question.value = question
    }
}
