@file:JvmName("FlashcardsSetKt")

package com.melvivik.sdk.channels.base.models.channels.pojo

/**
 * check if UserProgress exist by progress answers
 */
fun UserProgress.isExist(): Boolean {
    // Progress with an empty answers list counts as not existing.
    return answers.isNotEmpty()
}
