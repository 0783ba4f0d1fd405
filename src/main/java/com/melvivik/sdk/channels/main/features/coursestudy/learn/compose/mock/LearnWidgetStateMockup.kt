/*
 * Builds a single Normal study-assets state holding three ChannelAsset entries, which lambda_1 in
 * the composable singletons passes to LearnWidgetComponent. Every entry is a VIDEO_STREAM asset
 * with CONCEPT content type and the same text, thumbnail link, video link and 423L value. The
 * entries differ only in their asset id and in the third string of their video params. Because
 * state is a val of an object, it is created once, and every caller receives that same instance.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn.compose.mock

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelClutchVideoAssetParams
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetState

/**
 * Sample Normal state with three video assets.
 */
object LearnWidgetStateMockup {

    /**
     * Every field is passed by position. An asset takes its id, its type, its video params, its
     * content type and a trailing null. Inside the params come three strings, the 423L value, a
     * false flag, the video link and four more false flags. mutableListOf returns a list that can
     * be changed. If Normal keeps that list, any code that edits it changes the data every later
     * user of state sees.
     */
    val state = LearnWidgetState.ShowStudyAssets.Normal(
        mutableListOf(
            ChannelAsset(
                "6b51b064768678hygh",
                ChannelAssetType.VIDEO_STREAM,
                ChannelClutchVideoAssetParams(
                    "Introduction to Supply and Demand",
                    "https://static.courses.example/courses/microeconomics/thumbnails/5605784d-4d38-4370-9236-394a0801bdd4",
                    "e237695dvfdvg",
                    423L,
                    false,
                    "https://video-cdn.example/videos/MICECO-03-01-17S-Intro-to-Supply-and-Demand-C-01-Z__720p__1490303035145.mp4",
                    false,
                    false,
                    false,
                    false
                ),
                ChannelAssetContentType.CONCEPT,
                null
            ),
            ChannelAsset(
                "6b51b064bbgg",
                ChannelAssetType.VIDEO_STREAM,
                ChannelClutchVideoAssetParams(
                    "Introduction to Supply and Demand",
                    "https://static.courses.example/courses/microeconomics/thumbnails/5605784d-4d38-4370-9236-394a0801bdd4",
                    "e237695ddfgdf",
                    423L,
                    false,
                    "https://video-cdn.example/videos/MICECO-03-01-17S-Intro-to-Supply-and-Demand-C-01-Z__720p__1490303035145.mp4",
                    false,
                    false,
                    false,
                    false
                ),
                ChannelAssetContentType.CONCEPT,
                null
            ),
            ChannelAsset(
                "6b51b064fffff",
                ChannelAssetType.VIDEO_STREAM,
                ChannelClutchVideoAssetParams(
                    "Introduction to Supply and Demand",
                    "https://static.courses.example/courses/microeconomics/thumbnails/5605784d-4d38-4370-9236-394a0801bdd4",
                    "e237695ddfgdg",
                    423L,
                    false,
                    "https://video-cdn.example/videos/MICECO-03-01-17S-Intro-to-Supply-and-Demand-C-01-Z__720p__1490303035145.mp4",
                    false,
                    false,
                    false,
                    false
                ),
                ChannelAssetContentType.CONCEPT,
                null
            )
        )
    )
}
