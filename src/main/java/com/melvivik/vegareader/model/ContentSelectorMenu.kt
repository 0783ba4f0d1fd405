package com.melvivik.vegareader.model

/**
 * A mutable set of feature switches in two groups. Every switch starts false and must be set to
 * true explicitly.
 */
class ContentSelectorMenu() {
    var isTranslationEnabled: Boolean = false
    var isTutorEnabled: Boolean = false
    var isSearchSelectionEnabled: Boolean = false
    var isTextCopyEnabled: Boolean = false
    var isHighlightEnabled: Boolean = false

    var isNewNoteEnabled: Boolean = false
    var isNewFlashCardEnabled: Boolean = false
    var isPostAQuestionEnabled: Boolean = false
    var isStartAudiobookEnabled: Boolean = false
}
