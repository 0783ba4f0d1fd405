package com.dratetia.study.model.viewmodels

import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import app.network.ApiResult
import com.melvivik.flashcards.lib.model.Deck
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The screens that want to hear when StudyPrepViewModel has created a deck or a card register a
 * listener here; the view model tells each one in turn, on the main thread.
 */
object AnkiDeckUtils {

    interface Listener {
        fun onDeckCreated(success: Boolean, isFirstDeck: Boolean, deckCallback: DeckFeedback, deck: Deck)
        fun onDeckCreateFailed(deckCallback: DeckFeedback, message: String, errorCode: Int)
        fun onCardCreateSuccess(cardCallback: StatusReporter)
        fun onCardCreateFailed(cardCallback: StatusReporter, message: String, errorCode: Int)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun getListenerList(): List<Listener> = listeners

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}

/** A response counts as a created deck when it is a Success that carries data. */
internal fun simpleDeckValidation(response: Any): Boolean =
    response is ApiResult.Success<*> && response.data != null

/** The given message, followed by the server's own message when the failure carries one. */
internal fun networkFailureMessage(message: String, response: Any): String {
    val serverMessage = (response as? ApiResult.Failure)?.message
    return if (serverMessage.isNullOrEmpty()) message else "$message $serverMessage"
}

/** The failure's HTTP code, 0 when there is none. */
internal fun networkFailureFromError(response: Any): Int = (response as? ApiResult.Failure)?.code ?: 0
