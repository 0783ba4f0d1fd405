package app.brisabex

import brisabex.chat.fragment.SpeechViewModel

/** The chat's speech view model (read-out and listening), kept for the tutor fragment that the host opens. */
object ChatViewModelHolder {
    private var viewModel: SpeechViewModel? = null

    fun setViewModel(viewModel: SpeechViewModel?) {
        this.viewModel = viewModel
    }

    fun getViewModel(): SpeechViewModel? = viewModel
}
