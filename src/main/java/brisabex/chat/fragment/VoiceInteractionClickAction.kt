/*
 * Starts a voice interaction. If the audio book player is buffering, it first skips to the next
 * item, then starts voice interaction in the view model and notifies the chat listener with a null
 * payload and then the action listener.
 */
package brisabex.chat.fragment

internal class VoiceInteractionClickAction(private val fragment: BrisaBexFragment) : () -> Unit {
    override fun invoke() {
        // The == true check also covers a null player, in which case the skip is left out.
        if (BrisaBexFragment.getAudioBookPlayer(fragment)?.isBuffering() == true)
            BrisaBexFragment.getAudioBookPlayer(fragment)?.skipToNext()
        fragment.viewModel.startVoiceInteraction()
        BrisaBexFragment.getChatListener(fragment)?.onVoiceInteractionClickEvent(null)
        BrisaBexFragment.getActionListener(fragment)?.onVoiceInteractionTapped()
    }
}
