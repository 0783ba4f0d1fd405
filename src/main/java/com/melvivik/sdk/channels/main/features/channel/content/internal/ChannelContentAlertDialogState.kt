/*
 * Two dialog states: one for creating a course, one for deleting it.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

enum class ChannelContentAlertDialogState {
    CREATE_COURSE,
    DELETE_COURSE
}
