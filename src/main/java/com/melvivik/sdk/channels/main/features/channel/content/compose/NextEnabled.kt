/*
 * Wraps one Boolean in an inline value class with its own type.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import kotlin.jvm.JvmInline

@JvmInline
internal value class NextEnabled(val value: Boolean)
