package app.glossary

/**
 * Holds an Item which is a merged glossary term and its definition content
 *
 * @property id the id of this item
 * @property urn the urn id of this item
 * @property audioUrl url to the audio for this item
 * @property isAudioActive flag indicating if the audio should be currently playing
 * @property type XML or JSON
 */
data class GlossaryItem(var title: GlossaryContent?,
                        var definition: GlossaryContent?,
                        var id: String,
                        var urn: String?,
                        var audioUrl: String?=null,
                        var isAudioActive: Boolean = false,
                        val type: GlossaryItemType = GlossaryItemType.XML) {
}
