/*
 * Checks the countExamPrepProgress extension, which is called on a map of completion data keyed by
 * asset id and given a list of assets. It yields a pair of counts, or null when either side is
 * empty. The helpers build a two-answer multiple-choice asset and completion entries with a chosen
 * answer id and a completed flag.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ExamPrepProgressCounterTest {

    /**
     * In every question built here, answer b is the correct one and answer a the wrong one.
     */
    private fun mcq(id: String) = ChannelAsset(
        id = id,
        type = ChannelAssetType.MULTIPLE_CHOICE,
        params = ChannelMultipleChoiceAssetParams(
            solutionId = null,
            question = ChannelAssetMultipleChoiceQuestion("2 + 2?"),
            answers = listOf(
                ChannelAssetMultipleChoiceAnswer("a", correct = false, answerText = "3", answerExplanation = ""),
                ChannelAssetMultipleChoiceAnswer("b", correct = true, answerText = "4", answerExplanation = ""),
            ),
            isHidden = false,
        ),
    )

    /**
     * Returns a map entry keyed by the asset id, so mapOf can take the results directly.
     */
    private fun done(assetId: String, answerId: String?, completed: Boolean = false) =
        assetId to CompletionAssetInfoDto(assetId, answerId, emptyList(), completed)

    @Test
    fun countsRightAndWrongAnswersAndCompletedQuestions() {
        val question = ChannelAsset(id = "q", type = ChannelAssetType.SIMPLE_QUESTIONS)
        val completion = mapOf(
            done("m1", "b"),
            done("m2", "a"),
            done("m3", null),
            done("q", null, completed = true),
        )
        val assets = listOf(mcq("m1"), mcq("m2"), mcq("m3"), mcq("m4"), question)

        // m1 answered b and m2 answered a, giving one right and one wrong. m3 has no answer and m4
        // has no entry, so neither adds to a count. q has no answer but is marked completed.
        // Together these give the expected 2 to 1.
        assertEquals(2 to 1, completion.countExamPrepProgress(assets))
    }

    @Test
    fun noCompletionDataOrNoAssetsGiveNoProgress() {
        // An empty completion map gives null rather than 0 to 0, and so does an empty asset list,
        // even when completion data exists.
        assertNull(emptyMap<String, CompletionAssetInfoDto?>().countExamPrepProgress(listOf(mcq("m1"))))
        assertNull(mapOf(done("m1", "b")).countExamPrepProgress(emptyList()))
    }
}
