/*
 * Builds the error raised when a deeplink use case lacks the parameters it needs. The message
 * names the use case class by its simple name and ends with the builder's string form. This shows
 * the collected state at the moment parsing failed.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.exceptions.ChannelContentDeepLinkException
import kotlin.reflect.KClass

internal class ChannelContentDeeplinkParseException(
    useCaseClass: KClass<out ChannelContentDeepLinkUseCase>,
    builder: ChannelContentDeepLinkHandlingBuilder
) : ChannelContentDeepLinkException(
    "Cannot parse deeplink in usecase ${useCaseClass.simpleName}" +
            " because of lack of parameters. \n" +
            "Check if you passed it in corresponding builder. " +
            "Its representation are the following: \n " +
            "$builder"
)
