/*
 * Wraps the one channel id passed as enrollment arguments.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

internal data class EnrollmentArgs(
    val channelId: String
)
