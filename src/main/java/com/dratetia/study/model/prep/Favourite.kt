/*
 * Records whether a question is marked favourite, with an optional update time string.
 */
package com.dratetia.study.model.prep

data class Favourite(
    val questionId: String,
    val updatedAt: String? = null,
    val favourite: Boolean
)
