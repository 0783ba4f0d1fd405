/*
 * Callback through which a loader hands a fetched flashcard set's JSON back.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

import androidx.annotation.NonNull;

interface FlashcardView2 {
    void showTermDefSet(@NonNull String flashcardsJson);

}
