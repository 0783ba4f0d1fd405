/*
 * Builds one fixed channel and the values around it for previews: the channel, a wrapper in each
 * of five screen states, tutor statistics and per-asset view counts. The pieces of mockChannel are
 * linked by string ids. The table of contents "1" lists chapters c1 to c6, and each chapter points
 * at one topic id. Only topic t1 is defined, and both its explore batch and its guided section
 * point at "asset1", the one entry in the asset map. Object properties are initialized top to
 * bottom, so each value must be declared below the values it uses.
 */
package com.melvivik.sdk.channels.main.features.channel.mockData

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentBatch
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelDetails
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExploreSection
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelGuidedSection
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelGuidedTutor
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopicContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelTutor
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState

object ChannelContentPreviewMockData {
    /**
     * Private, so it is reached only through mockChannel. The first argument is a very long string
     * with few spaces, so any layout showing it gets text with almost no word breaks. The list
     * holds exactly one guided tutor.
     */
    private val channelDetails = ChannelDetails(
        "Anatomy.,jsdnfsdjfosjdf,ksdlkf,jsdlkfjclskd.,jfkclsd.,jfks.,djfl.,sjdmfl.,jsdfjmsdl.,jfxsd,.jmfls,.djfsjdmlzxf.,jls;dfs;ldkf;lsdflaerkjfsldkjflkdsjkjhiuhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhlsdflaerkjfsldkjflkdsjkjhiuhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhlsdflaerkjfsldkjflkdsjkjhiuhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhlsdflaerkjfsldkjflkdsjkjhiuhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhlsdflaerkjfsldkjflkdsjkjhiuhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjhkjh",
        "Description", "#FFFFFF",
        "not-used",
        "https://assets.example/courses/general-chemistry/thumbnails/general-chemistry.png",
        "1", listOf(ChannelGuidedTutor("1111", "Johny", "johny","someUrl", true, true)), true, ChannelType.HYBRID, ChannelContentSource.HIGH_EDUCATION, false, true, false, true, false
    )
    /**
     * The key "1" equals the id passed as the first ChannelToc argument. Chapters c1 to c6 each
     * list one topic id, t1 to t6, but mockChannel defines only t1. Lookups for t2 to t6 therefore
     * find nothing. Chapter c5 has an overlong title.
     */
    val channelTocMockMap =
        mapOf(
            "1" to ChannelToc(
                "1",
                "TocTitle",
                listOf(
                        ChannelTocChapter("c1", "Chapter 1", listOf("t1")),
                        ChannelTocChapter("c2", "Chapter 2", listOf("t2")),
                        ChannelTocChapter("c3", "Chapter 3", listOf("t3")),
                        ChannelTocChapter("c4", "Chapter 4", listOf("t4")),
                        ChannelTocChapter(
                            "c5",
                            "Chapter 5kjsdfksjdhfkjsdhfkjsdhkjfdskjfhsdkjhfkjsdhfsdhfkjsdhkfjhsdkjfhsdkjhfksjdhfkjsdhfkjsdhkfjh",
                            listOf("t5")
                        ),
                        ChannelTocChapter("c6", "Chapter 6", listOf("t6")),
                    ),
                emptyMap()
            )
        )

    /**
     * Its id "general-chemistry" is the same string as the second argument of
     * mockCourseGeneralChemistry. The single asset is taken from ChannelAssetsPreviewMockData.
     * Topic t1 sets isHidden to null instead of a boolean.
     */
    val mockChannel =
        PearsonChannel(
            "general-chemistry",
            channelDetails,
            mapOf(
                "asset1" to ChannelAssetsPreviewMockData.channelTestYoutubeAsset
            ),
            mapOf(
                "t1" to ChannelTopic(
                    "t1",
                    "Topic 1 title",
                    "t1 d",
                    listOf(
                        ChannelExploreSection(
                            "ex1",
                            "Explore-1",
                            listOf(
                                ChannelContentBatch(
                                    "ccb1",
                                    listOf("asset1"),
                                    type = ChannelTopicContentType.CONCEPT_VIDEOS
                                ),
                            ),
                        )
                    ),
                    listOf(
                        ChannelGuidedSection(
                            "sdfsdfsdf",
                            listOf("asset1"),
                            estimatedTime = "3m"
                        )
                    ),
                    isHidden = null,
                ),
            ),
            channelTocMockMap,
            null
        )

    /**
     * All five states below wrap the same mockChannel instance, so they differ only in state type.
     */
    internal val channelLoadedAsMyCourseState =
        ChannelContentScreenState.ChannelContentAsMyCourseState(mockChannel)

    internal val channelLoadedAsExploreState =
        ChannelContentScreenState.ShowingChannelContentAsExploreState(mockChannel)
    /**
     * The learn state is the nested ShowingChannelContentAsLearnState subtype, not the parent
     * type.
     */
    internal val channelLoadedAsLearnState =
        ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState(mockChannel)
    internal val channelLoadedAsPracticeState =
        ChannelContentScreenState.ChannelContentAsPracticeState(mockChannel)
    internal val channelContentAsBrisaBexState =
        ChannelContentScreenState.ChannelContentAsBrisaBexState(mockChannel)

    val mockChannelTutor = ChannelTutor(
        "id","name","type","thumb","position","bio","seoUrl"
    )

    /**
     * The statistics embed mockChannelTutor, so that tutor must be declared first.
     */
    val mockChannelStatistics =
        ChannelStatistics(
            128, 999, 1,
            14999, mockChannelTutor
        )

    /**
     * The four maps are all keyed by "asset1", which is the only asset id in mockChannel. They
     * hold 999, 99, 9 and 9.
     */
    val channelAssetViewState =
        ChannelAssetsViewsPojo(
            mapOf("asset1" to 999),
            mapOf("asset1" to 99),
            mapOf("asset1" to 9),
            mapOf("asset1" to 9)
        )
}
