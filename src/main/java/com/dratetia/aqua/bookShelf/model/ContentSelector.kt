/*
 * Bundles nine mutable on/off flags for text-selection actions such as highlighting, notes,
 * copying and translation.
 */
package com.dratetia.aqua.bookShelf.model

/**
 * No flag has a default, so all nine must be passed.
 */
data class ContentSelector(
    var isHighlightEnabled:Boolean,
    var isNewNoteEnabled:Boolean,
    var isStartAudiobookEnabled:Boolean,
    var isSearchSelectionEnabled:Boolean,
    var isPostAQuestionEnabled:Boolean,
    var isNewFlashCardEnabled:Boolean,
    var isTextCopyEnabled:Boolean,
    var isTranslationEnabled:Boolean,
    var isTutorEnabled:Boolean
)
