/*
 * Supplies two composables for practice search results: one renders a single result as a
 * PracticeCard, and a parameterless one feeds NativeSearchPractice a fixed list of three results
 * together with false and an empty lambda. The sample list covers three shapes of practice asset:
 * a multiple-choice item whose one answer is marked true and has an explanation, a simple open
 * question, and a simple question that also carries one textbook reference. Every sample sits in
 * chapter "1" with the GUIDED location type, so only the asset content varies between the cards.
 */
package com.melvivik.sdk.channels.main.features.channel.search.ui.flows

import androidx.compose.runtime.Composable
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestionParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.RefTexbook
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseAssetTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData

/**
 * The second and third samples differ only in their question text, content, the first field of
 * their location data and the refTextbooks list, which only the third sets. The third sample also
 * builds its ChannelAsset with positional id and type arguments, so it depends on the constructor
 * keeping that parameter order. Both members are vals on an object, so every caller gets the same
 * lambda instances.
 */
internal object NativeSearchPracticeLambdas {
    /**
     * Unlike the audio row, which is given only data.asset, PracticeCard receives the whole
     * SearchAssetData, so it can reach the location data such as the topic and chapter titles as
     * well as the asset. The lambda adds no modifier around the card.
     */
    val lambda_1: @Composable (SearchAssetData) -> Unit = { data ->
        PracticeCard(
            data = data,
        )
    }

    // Renders the practice list with fixed sample data.
    val lambda_2: @Composable () -> Unit = {
        NativeSearchPractice(
            listOf(
                SearchAssetData(
                    SearchAssetData.LocationData(
                        "1",
                        topicTitle = "Topic title",
                        chapterId = "1",
                        chapterTitle = "Chapter 1",
                        type = MyCourseAssetTypeResponse.GUIDED
                    ),
                    asset = ChannelAsset(
                        id = "1",
                        type = ChannelAssetType.MULTIPLE_CHOICE,
                        params = ChannelMultipleChoiceAssetParams(
                            "11",
                            ChannelAssetMultipleChoiceQuestion(
                                "Multiple choice question"
                            ),
                            listOf(
                                ChannelAssetMultipleChoiceAnswer(
                                    "111",
                                    true,
                                    "Multiple choice answer",
                                    answerExplanation = "Multiple choice explanation"
                                )
                            ),
                            false
                        ),
                    ),
                ),
                SearchAssetData(
                    SearchAssetData.LocationData(
                        "",
                        topicTitle = "Topic title",
                        chapterId = "1",
                        chapterTitle = "Chapter 1",
                        type = MyCourseAssetTypeResponse.GUIDED
                    ),
                    asset = ChannelAsset(
                        id = "2",
                        type = ChannelAssetType.SIMPLE_QUESTIONS,
                        params = ChannelSimpleQuestionsAssetParams(
                            question = ChannelAssetQuestion(
                                "22",
                                ChannelAssetQuestionParams(
                                    "Simple question. Open question"
                                ),
                                listOf("222")
                            ),
                            content = "Simple question content. Open"
                        ),
                    ),
                ),
                SearchAssetData(
                    SearchAssetData.LocationData(
                        "1",
                        topicTitle = "Topic title",
                        chapterId = "1",
                        chapterTitle = "Chapter 1",
                        type = MyCourseAssetTypeResponse.GUIDED
                    ),
                    asset = ChannelAsset(
                        "3",
                        ChannelAssetType.SIMPLE_QUESTIONS,
                        ChannelSimpleQuestionsAssetParams(
                            question = ChannelAssetQuestion(
                                "33",
                                ChannelAssetQuestionParams(
                                    "Simple question. Textbook question"
                                ),
                                listOf("333")
                            ),
                            content = "Simple question content. Textbook"
                        ),
                        refTextbooks = listOf(RefTexbook("333", "3333", "33333"))
                    ),
                )
            ),
            false,
            {},
        )
    }
}
