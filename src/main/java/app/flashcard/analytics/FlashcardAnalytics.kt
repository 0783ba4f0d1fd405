/*
 * Each function in the companion object creates a new android.os.Bundle, fills it only with
 * putString entries, and returns it without keeping any reference, so calls share no state and can
 * be made in any order. Every bundle gets event_category "Flashcard", event_name "flashcardevent"
 * and a fixed event_action text naming the interaction, followed by keys specific to that
 * interaction. Counts and ratings arrive already formatted as strings, and no builder parses or
 * checks them. Most builders fix location_in_app to "eReaderFlashcards", but closeMatching,
 * filterDeckType, selectChapterFromToc and skipCard leave that key out, and openPractice lets the
 * caller set it.
 */
package app.flashcard.analytics

import android.os.Bundle

// Builds the analytics event bundles sent from the flashcard screens.
class FlashcardAnalytics {
    /**
     * The companion object is named EventBuilder, so callers can write either
     * FlashcardAnalytics.openViewAll(...) or FlashcardAnalytics.EventBuilder.openViewAll(...). It
     * declares no properties, and each function's result depends only on its arguments.
     */
    companion object EventBuilder {
        /**
         * Writes the chapter and result counts exactly as the caller formatted them, under
         * count_chapters and count_of_results, next to a fixed result_category of "Flashcards".
         */
        fun openViewAll(bookId: String, countOfResults: String, countChapters: String, publishedLanguage: String?): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard Open View All")
            info.putString("book_id", bookId)
            info.putString("result_category", "Flashcards")
            info.putString("count_of_results", countOfResults)
            info.putString("count_chapters", countChapters)
            // The elvis operator replaces only null, so a null language is stored as "en-US" and
            // any non-null value such as "fr-FR" is stored as given. The openPractice,
            // openMatching and viewMatchingCompletionPage builders use the same default.
            info.putString("published_language", publishedLanguage ?: "en-US")
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Turns the two flags into text. For example, isLike = true with isSelected = false gives
         * event_label "Up" and event_value "Deselected", so un-clicking a thumb is recorded as a
         * separate event and not dropped. The cardType argument is stored under note_type.
         */
        fun thumbsUpDown(isLike: Boolean, isSelected: Boolean, cardType: String, bookId: String, cardId: String, practiceType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard click thumbs up/down")
            info.putString("event_value", if (isSelected) "Selected" else "Deselected")
            info.putString("event_label", if (isLike) "Up" else "Down")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * The learned argument goes into event_value, and deckTypes goes under deck_type. The
         * first two parameters are both Strings, so a call that swaps learned and bookId still
         * compiles and files each value under the other key.
         */
        fun openPractice(learned: String, bookId: String, deckTypes: String, locationInApp: String?, countOfResults: String, countChapters: String, publishedLanguage: String?): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Open Practice")
            info.putString("event_name", "flashcardevent")
            info.putString("event_value", learned)
            info.putString("book_id", bookId)
            info.putString("result_category", "Flashcards")
            info.putString("count_of_results", countOfResults)
            info.putString("count_chapters", countChapters)
            info.putString("published_language", publishedLanguage ?: "en-US")
            // This is the only place where location_in_app comes from the caller. A null
            // locationInApp falls back to "eReaderFlashcards", and a non-null value such as one
            // naming another screen is stored as given.
            info.putString("location_in_app", locationInApp ?: "eReaderFlashcards")
            info.putString("deck_type", deckTypes)
            return info
        }

        /**
         * Carries the same result and count keys as openPractice, including deck_type, but has no
         * event_value and always uses the fixed location.
         */
        fun openMatching(bookId: String, deckTypes: String, countOfResults: String, countChapters: String, publishedLanguage: String?): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Open Matching")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("result_category", "Flashcards")
            info.putString("count_of_results", countOfResults)
            info.putString("count_chapters", countChapters)
            info.putString("published_language", publishedLanguage ?: "en-US")
            info.putString("location_in_app", "eReaderFlashcards")
            info.putString("deck_type", deckTypes)
            return info
        }


        /**
         * Builds the four-field card payload of book_id, card_id, note_type and practice_type,
         * which editAndSaveCard, deleteCard and undoDeleteCard also build with a different
         * event_action. Here cardType is the first parameter, unlike practiceViewCardFront and the
         * flip builders, which put it third.
         */
        fun cardListClick(cardType: String, bookId: String, cardId: String, practiceType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Click/hover/tap on Flashcard in list view")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }
        /**
         * The deckType argument is written under note_type, not the deck_type key used by
         * openMatching. Reports that group matching events by deck therefore need to read
         * note_type for this event.
         */
        fun matchInMatchingGame(bookId: String, deckType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Match in Matching Game")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            info.putString("note_type", deckType)
            return info
        }
        /**
         * Both counts are stored as the given strings, for example "7" and "10". No ratio is
         * computed and nothing checks that the correct count is at most the total.
         */
        fun viewMatchingCompletionPage(bookId: String, deckType: String, correctCardCount: String, totalCardCount: String, publishedLanguage: String?): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard View Matching Completion Page")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            info.putString("published_language", publishedLanguage ?: "en-US")
            info.putString("note_type", deckType)
            info.putString("num_correct_answers", correctCardCount)
            info.putString("total_number_of_cards", totalCardCount)
            return info
        }

        /**
         * Records only the book and the deck type, again under note_type. The event_action text
         * alone tells this event apart from practiceAgainMatching.
         */
        fun practiceNextChapter(bookId: String, deckType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Click Practice Next Chapter")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            info.putString("note_type", deckType)
            return info
        }
        /**
         * Has the same shape as practiceNextChapter, and only the event_action text differs.
         */
        fun practiceAgainMatching(bookId: String, deckType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Click Practice Again Matching")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            info.putString("note_type", deckType)
            return info
        }

        /**
         * Uses the same count keys as viewMatchingCompletionPage but writes neither
         * location_in_app nor published_language. A bundle from this builder therefore holds six
         * keys.
         */
        fun closeMatching(bookId: String, deckType: String, correctCardCount: String, totalCardCount: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Close Matching")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("note_type", deckType)
            info.putString("num_correct_answers", correctCardCount)
            info.putString("total_number_of_cards", totalCardCount)
            return info
        }

        /**
         * Takes bookId, cardId, cardType, practiceType in that order. All four are Strings, so an
         * argument order copied from cardListClick would compile and put the card type under
         * book_id.
         */
        fun practiceViewCardFront(bookId: String, cardId: String, cardType: String, practiceType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard Practice View Card Front")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }


        /**
         * Writes no card_id, so the event can be built before the new card has an identifier.
         */
        fun createCustomCard(bookId: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Create Custom Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Puts the same keys under the same parameter order as cardListClick, with an
         * edit-specific event_action.
         */
        fun editAndSaveCard(cardType: String, bookId: String, cardId: String, practiceType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Edit and Save Card")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Has the same payload and parameter order as editAndSaveCard. Pairing it with
         * undoDeleteCard through the shared card_id shows which deletions were reverted.
         */
        fun deleteCard(cardType: String, bookId: String, cardId: String, practiceType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Delete Card")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Uses the same card_id key as deleteCard, so an undo can be matched to the deletion it
         * reverses.
         */
        fun undoDeleteCard(cardType: String, bookId: String, cardId: String, practiceType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Undo Delete Card")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }
        /**
         * Adds commSourceCode under command_source_code on top of the card payload. The
         * flipToBack, selectConfidence, nextCard and previousCard builders share this five-field
         * shape.
         */
        fun flipToFront(bookId: String, cardId: String, cardType: String, practiceType: String, commSourceCode: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard Flip to Front")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("command_source_code", commSourceCode)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Matches flipToFront key for key, and only the event_action text shows which side was
         * revealed.
         */
        fun flipToBack(bookId: String, cardId: String, cardType: String, practiceType: String, commSourceCode: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Flip to Back")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("command_source_code", commSourceCode)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Files the deck type under event_label, not note_type or deck_type, and the selection
         * flag under event_value, so true gives "Selected". Unlike most builders it writes no
         * location_in_app.
         */
        fun filterDeckType(cardType: String, isSelected: Boolean, bookId: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard Filter Deck Type")
            info.putString("event_label", cardType)
            info.putString("event_value", if (isSelected) "Selected" else "Deselected")
            info.putString("book_id", bookId)
            return info
        }
        /**
         * Stores the rating string unchanged in event_value. Everything else matches the
         * five-field navigation payload used by nextCard and previousCard.
         */
        fun selectConfidence(confidenceRating: String, bookId: String, cardId: String, cardType: String, practiceType: String, commSourceCode: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard Select Confidence")
            info.putString("event_value", confidenceRating)
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("command_source_code", commSourceCode)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Records the card identified by the caller's cardId. Which card that is, the one left or
         * the one reached, depends on the call site.
         */
        fun nextCard(bookId: String, cardId: String, cardType: String, practiceType: String, commSourceCode: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Next Card")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("command_source_code", commSourceCode)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Mirrors nextCard. Note the lowercase "card" in this event_action text: reports filtering
         * on the exact action string must match it as written.
         */
        fun previousCard(bookId: String, cardId: String, cardType: String, practiceType: String, commSourceCode: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Previous card")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("note_type", cardType)
            info.putString("practice_type", practiceType)
            info.putString("command_source_code", commSourceCode)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Sends only the book identifier plus the three common keys and omits location_in_app.
         */
        fun selectChapterFromToc(bookId: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard select chapter from TOC")
            info.putString("book_id", bookId)
            return info
        }

        /**
         * Carries only the book id and fixed location. Practice results are reported separately by
         * closePractice.
         */
        fun showPracticeSummary(bookId: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Show Practice Summary")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Puts practiceType in event_label, where most other card events use practice_type. It
         * writes deck_type and no note_type or location_in_app.
         */
        fun skipCard(bookId: String, cardId: String, deckTypes: String, practiceType: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_name", "flashcardevent")
            info.putString("event_action", "Flashcard select skip card")
            info.putString("event_label", practiceType)
            info.putString("book_id", bookId)
            info.putString("card_id", cardId)
            info.putString("deck_type", deckTypes)
            return info
        }

        /**
         * The three counts are stored as given strings, for example "5", "3" and "8", under
         * num_correct_answers, num_confident_answers and total_number_of_cards. The learned flag
         * text goes into event_value as in openPractice.
         */
        fun closePractice(learned: String, bookId: String, noCorrectAnswers: String, noConfidentAnswers: String, totalNoOfCards: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Close Practice")
            info.putString("event_name", "flashcardevent")
            info.putString("event_value", learned)
            info.putString("book_id", bookId)
            info.putString("num_correct_answers", noCorrectAnswers)
            info.putString("num_confident_answers", noConfidentAnswers)
            info.putString("total_number_of_cards", totalNoOfCards)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Has the same book-id-and-location payload as closeViewAll and showPracticeSummary, and
         * only the event_action differs.
         */
        fun closePracticeSummary(bookId: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Close Practice Summary")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }

        /**
         * Closes the view opened by openViewAll but sends only the book id and location, not the
         * counts or language.
         */
        fun closeViewAll(bookId: String): Bundle {
            val info = Bundle()
            info.putString("event_category", "Flashcard")
            info.putString("event_action", "Flashcard Close View All")
            info.putString("event_name", "flashcardevent")
            info.putString("book_id", bookId)
            info.putString("location_in_app", "eReaderFlashcards")
            return info
        }
    }
}
