/*
 * Handles the my-course step of channel deeplink parsing. It is called with the next path index,
 * the path parts, their delimiters and the shared builder. It marks that builder to open a course
 * by id and returns the same builder.
 */
package com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase

import kotlin.jvm.functions.Function4
import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.ChannelContentDeepLinkHandlingBuilder

/**
 * Represents my-courses deeplink handling
 */
internal class ChannelContentDeeplinkMyCourseBranchUseCase(
    private val baseIterationBorder: Int = 0
) : Function4<Int, List<String>, CharSequence, ChannelContentDeepLinkHandlingBuilder, ChannelContentDeepLinkHandlingBuilder> {

    override operator fun invoke(
        iteration: Int,
        pathParts: List<String>,
        pathDelimiters: CharSequence,
        builder: ChannelContentDeepLinkHandlingBuilder
    ): ChannelContentDeepLinkHandlingBuilder = builder.apply {
        asOpenMyCourseById()
    }
}
