/*
 * Provides a composable that renders one topic search result as a TopicCard, and a parameterless
 * one that passes NativeSearchTopics a one-topic sample list plus false and an empty lambda.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchTopicData

/**
 * The sample topic has type SearchTopicData.Type.TOPIC and sits in chapter "1"; its first four
 * fields are passed positionally.
 */
internal object NativeSearchTopicsLambdas {
    val lambda_1: @Composable (SearchTopicData) -> Unit = { data ->
        TopicCard(data = data)
    }

    // Renders the topic list with fixed sample data.
    val lambda_2: @Composable () -> Unit = {
        NativeSearchTopics(
            listOf(
                SearchTopicData(
                    "1",
                    "1",
                    "Topic title",
                    "1",
                    chapter = SearchTopicData.Chapter(id = "1", title = "Chapter 1"),
                    type = SearchTopicData.Type.TOPIC
                )
            ),
            false,
            {},
        )
    }
}
