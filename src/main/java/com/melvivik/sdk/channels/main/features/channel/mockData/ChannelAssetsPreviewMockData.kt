/*
 * Builds a fixed set of channel assets and screen states once, when the object is first accessed,
 * and shares them as singletons. The YouTube asset, a creator and a topic title combine into a
 * video screen state. The multiple-choice asset feeds both a practice state and an exam-prep
 * state; each makes it the current practiceAsset and lists it twice in assets. Both practice
 * states start with no solution, no selected answer, PRACTICE as the related type and EXPLORE as
 * the channel type. Every asset uses the id asset1, which is also the only key in the views maps.
 */
package com.melvivik.sdk.channels.main.features.channel.mockData

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestionParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelYoutubeVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.RelatedAssetType
import com.melvivik.sdk.channels.main.features.asset.examprep.ExamPrepPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.examprep.PracticeSolutionState
import com.melvivik.sdk.channels.main.features.asset.practice.internal.ChannelPracticeAssetState
import com.melvivik.sdk.channels.main.features.asset.video.internal.ChannelVideoAssetScreenState

/**
 * Object properties are initialized top to bottom, so each state must stay declared after the
 * assets and creator it references.
 */
object ChannelAssetsPreviewMockData {

    /**
     * Has all three approval flags set to true and a duration of 212 seconds, which is 3 minutes
     * 32 seconds. Because creatorId is null, the creator is supplied separately through the video
     * state below.
     */
    val channelTestYoutubeAsset = ChannelAsset(
        id = "asset1",
        type = ChannelAssetType.YOUTUBE,
        params = ChannelYoutubeVideoAssetParams(
            title = "Introduction and the Principles of Complementarity",
            creatorId = null,
            durationSec = 212,
            url = "https://www.youtube.com/watch?v=dQw4w9WgXcQ",
            smeApproved = true,
            pmApproved = true,
            rnpApproved = true
        )
    )

    /**
     * Identical to channelTestYoutubeAsset, including the id and url, except that all three
     * approval flags are false. Code comparing the two therefore sees a difference only in the
     * approval flags.
     */
    val channelTestYoutubeAssetUnavailable = ChannelAsset(
        id = "asset1",
        type = ChannelAssetType.YOUTUBE,
        params = ChannelYoutubeVideoAssetParams(
            title = "Introduction and the Principles of Complementarity",
            creatorId = null,
            durationSec = 212,
            url = "https://www.youtube.com/watch?v=dQw4w9WgXcQ",
            smeApproved = false,
            pmApproved = false,
            rnpApproved = false
        )
    )

    /**
     * The id is passed by name and the other two arguments by position. Kotlin allows this only
     * because id is the first parameter, so reordering the arguments would break the call.
     */
    val youtubeAssetMockCreator = ChannelCreator(
        id = "",
        "Arvid",
        "https://external-content.duckduckgo.com/iu/?u=http%3A%2F%2Fww1.prweb.com%2Fprfiles%2F2018%2F02%2F26%2F15247299%2FFR_sh_731926345.1.jpg&f=1&nofb=1&ipt=75186e2b967f6bc266e8591eea58171bec818ac8f97f0c37d7b51feb94d7cff8&ipo=images"
    )

    /**
     * The type argument ChannelYoutubeVideoAssetParams matches the params of the wrapped asset,
     * and topicTitle and creator are given here rather than taken from the asset.
     */
    internal val assetWithYoutubeVideoState: ChannelVideoAssetScreenState<ChannelYoutubeVideoAssetParams> = ChannelVideoAssetScreenState(
        data = channelTestYoutubeAsset,
        topicTitle = "Anatomy & phisiology",
        creator = youtubeAssetMockCreator
    )

    /**
     * Has five answers, and only the one with id "1" is marked correct. The question and answer
     * texts carry inline HTML tags, and the fifth answer's text is far longer than the others.
     * solutionId is null and isHidden is false.
     */
    val practiceSimpleQuestionMockAsset = ChannelAsset(
        id = "asset1",
        type = ChannelAssetType.MULTIPLE_CHOICE,
        params = ChannelMultipleChoiceAssetParams(
            solutionId = null,
            question = ChannelAssetMultipleChoiceQuestion("Continue the phrase <b>Never gonna</b>"),
            answers = listOf(
                ChannelAssetMultipleChoiceAnswer(
                    id = "1",
                    correct = true,
                    answerText = "<i>Give you up</i>",
                    answerExplanation = "asdasdasd"
                ),
                ChannelAssetMultipleChoiceAnswer(
                    id = "2",
                    correct = false,
                    answerText = "<i>Let you down</i>",
                    answerExplanation = "asdasdasd"
                ),
                ChannelAssetMultipleChoiceAnswer(
                    id = "3",
                    correct = false,
                    answerText = "<i>Run around and</i>",
                    answerExplanation = "asdasdasd"
                ),
                ChannelAssetMultipleChoiceAnswer(
                    id = "4",
                    correct = false,
                    answerText = "<i>Desert you</i>",
                    answerExplanation = "asdasdasd"
                ),
                ChannelAssetMultipleChoiceAnswer(
                    id = "5",
                    correct = false,
                    answerText = "<b>AAAAA</b> <i>ITTTTT</i> s;dlkfj;sdlkjfsdl;kjf;slkdjf;lskdjf;lksdjflksdj;flkjsd;ifjsd;kljfn;ksjdf;kjsnd;flknd;lkng;lkdsfjg;lkdsfng;lkdjsf;lgkjdsf;kljgjsd;rlkfjg",
                    answerExplanation = "asdasdasd"
                ),
            ),
            isHidden = false,
            content = "Two unknown liquids, A and B, were reacted and produced a solid C and liquid D. The products of the reaction are the same when acid is neutralized with a base. Can we tell with these observations whether liquid A, liquid B, solid C, and liquid D are elements or compounds?"

        )
    )

    /**
     * Holds a single question with exactly one solution id, and no answer list.
     */
    val practiceSQAssetMockData = ChannelAsset(
        id = "asset1",
        type = ChannelAssetType.SIMPLE_QUESTIONS,
        params = ChannelSimpleQuestionsAssetParams(
            question = ChannelAssetQuestion(
                id = "dfdsdf232",
                params = ChannelAssetQuestionParams("sdfdfgsfgsgsdgdsdfdfgsfgsgsdgdsdfdfgsfgsgsdgdsdfdfgsfgsgsdgdsdfdfgsfgsgsdgd"),
                solutionIds = listOf(
                    "232333"
                )
            ),
            content = "sdfffsfsdf"
        )
    )


    /**
     * practiceAsset and both entries of assets are the same object, so assets has size 2 while its
     * entries are equal. chapterId, tocId and topicId are empty, relatedVideos is empty and
     * commentsId is null.
     */
    internal val multipleChoiceAssetShownState = ChannelPracticeAssetState.PracticeAssetShownState.MultipleChoiceAssetShownState(
        channelId = "anp",
        chapterId = "",
        tocId = "",
        channelTitle = "Power of speech",
        topicTitle = "Trying to pronounce Quillon Braddock",
        practiceAsset = practiceSimpleQuestionMockAsset,
        assets = listOf(
            practiceSimpleQuestionMockAsset,
            practiceSimpleQuestionMockAsset,
            ),
        solutionState = PracticeSolutionState.None,
        relatedVideos = emptyList(),
        selectedAnswer = null,
        currentActiveRelatedType = RelatedAssetType.PRACTICE,
        activeChannelType = ChannelType.EXPLORE,
        commentsId = null,
        topicId = ""
    )

    /**
     * The four maps are passed by position, so which count each one holds follows the
     * constructor's parameter order. Every map has the single key asset1, with values 999, 99, 1
     * and 9 in that order.
     */
    val channelAssetsViewsPojo = ChannelAssetsViewsPojo(
        mapOf("asset1" to 999), mapOf("asset1" to 99), mapOf("asset1" to 1), mapOf("asset1" to 9)
    )

    /**
     * Uses the same values as multipleChoiceAssetShownState but has no relatedVideos. It adds
     * isLastQuestion set to false and a playbackPosition of 0.
     */
    internal val examPrepMultipleChoiceAssetState = ExamPrepPracticeAssetState.PracticeAssetState.MultipleChoiceAssetState(
        channelId = "anp",
        chapterId = "",
        tocId = "",
        channelTitle = "Power of speech",
        topicTitle = "Trying to pronounce Quillon Braddock",
        practiceAsset = practiceSimpleQuestionMockAsset,
        assets = listOf(
            practiceSimpleQuestionMockAsset,
            practiceSimpleQuestionMockAsset,
        ),
        solutionState = PracticeSolutionState.None,
        selectedAnswer = null,
        currentActiveRelatedType = RelatedAssetType.PRACTICE,
        activeChannelType = ChannelType.EXPLORE,
        isLastQuestion = false,
        commentsId = null,
        playbackPosition = 0,
        topicId = "",
    )

}
