/*
 * Marks a practice card as either still learning or learned, a closed set of two outcomes.
 */
package com.melvivik.sdk.channels.base.models.channel.pojo

import app.practice.PracticeCard

sealed interface FlashcardsUserProgress {
    data class StillLearning(val practiceCard: PracticeCard) : FlashcardsUserProgress
    data class Learned(val practiceCard: PracticeCard) : FlashcardsUserProgress
}
