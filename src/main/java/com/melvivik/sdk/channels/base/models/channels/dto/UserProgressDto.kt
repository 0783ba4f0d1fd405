/*
 * Records progress on one set: a completion flag plus answers mapped from string keys to booleans.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class UserProgressDto (
    val setId: String,
    val isCompleted: Boolean,
    val answers: Map<String, Boolean>
)
