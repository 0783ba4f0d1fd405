/*
 * Copies the menu's two toggles, speed and skip setting into an AudioBook, serializes it with
 * Gson, and stores that JSON in user preferences under bookId.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.google.gson.Gson
import com.melvivik.vegareader.model.AudioBookMenu
import com.dratetia.aqua.bookShelf.model.AudioBook
import app.store.UserPreferenceRepository

internal fun BookshelfViewModel.saveAudioBookMenuCoroutine(menu: AudioBookMenu, bookId: String) {
    val audioBook = AudioBook(
        menu.isSyleVikToggleEnabled,
        menu.isPauseAtEndToggleEnabled,
        menu.speed, menu.skipAudio
    )
    UserPreferenceRepository(getApp()).updateAudioBook(Gson().toJson(audioBook), bookId)
}
