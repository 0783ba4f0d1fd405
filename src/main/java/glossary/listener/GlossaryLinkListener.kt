/*
 * Callbacks to show link data, play an entry's audio or dismiss.
 */
package glossary.listener

import com.dratetia.ada.glossary.model.GlossaryLinkData

interface GlossaryLinkListener {

    fun showLinkData(glossaryLinkData: GlossaryLinkData?)

    fun playAudio(id: String, audioUrl: String, isAudioActive: Boolean)

    fun onDismiss()

}
