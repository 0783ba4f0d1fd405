/*
 * A card-list entry whose one variant holds body text plus visibility flags.
 */
package model

sealed class CardContent : CardListItem {
    class ContentBlock : CardContent() {
        lateinit var body: String
        var visible: Boolean = false
        var enabled: Boolean = false
    }
}
