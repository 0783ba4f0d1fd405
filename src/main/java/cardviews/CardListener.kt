/*
 * Declares the callbacks for card events: clicks, selection, playback, moves, edit requests and
 * results, removal, deletion mode, data changes, flagging, sharing, more-menu requests and
 * closing.
 */
package cardviews

import app.study.model.ViewAllCard

interface CardListener {
    fun onCardClicked(card: ViewAllCard)
    fun onCardSelected(card: ViewAllCard)
    fun onCardPlayed(card: ViewAllCard)
    fun onCardPositionChanged(card: ViewAllCard, position: Int)
    fun onCardEditRequested(card: ViewAllCard)
    fun onCardEdited(card: ViewAllCard, adapterPosition: Int)
    fun onCardUpdated(card: ViewAllCard, adapterPosition: Int)

    fun close()
    fun onDeletingChanged(isDeleting: Boolean)
    fun onCardRemoved(card: ViewAllCard)
    fun onDataChanged()
    fun onCardFlagged(card: ViewAllCard)
    fun onCardShared(card: ViewAllCard)
    fun onCardMoreRequested(card: ViewAllCard)
}
