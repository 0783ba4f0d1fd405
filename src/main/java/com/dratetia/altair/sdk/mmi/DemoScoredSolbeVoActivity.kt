/*
 * A demo quiz screen built on CiteScoredSolbeVoActivity. On creation it locks the orientation,
 * parses an embedded JSON quiz into a SolbeVo and hands it to the base class through loadQuiz.
 * Every callback the base class defines is overridden with an empty body, and the two that return
 * a Boolean always return false, so no event changes anything here. All quiz content comes from
 * the quizJson string; nothing is read from the Intent or the saved state.
 */
package com.dratetia.altair.sdk.mmi

import android.os.Bundle
import app.orientation.JsonUtils
import app.content.view.OrientationLock
import com.dratetia.altair.mmi.sdk.interactives.CiteScoredSolbeVoActivity
import com.dratetia.aquila.quiz.video.data.SolbeVo

class DemoScoredSolbeVoActivity : CiteScoredSolbeVoActivity() {

    /**
     * Holds one quiz: an id, a title, a video object with its source, thumbnail, transcript and
     * caption, and five interactions of type multipleChoiceQuestion. Each interaction has a
     * prompt, a list of choices with ids such as mcq1_choice_1, maxChoices set to 1 and a
     * timecode. The timecodes are 1000, 10000, 10000, 153000 and 154000, so two questions share
     * the same timecode. Some choice text carries escaped inline markup, and every content entry
     * has a likertScore of 0. Being a var, it could be replaced before onCreate runs.
     */
    private var quizJson =
        "{\"id\":\"urn:examplepub:manifestation:62dc74b4-09b1-47ab-92fe-f8c00435f947\",\"interactions\":[{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"\\u003cstrong\\u003eProc\\u003c/strong\\u003erastination \\u0026 Effe\\u003csup\\u003ecti\\u003c/sup\\u003eve time management\",\"type\":\"text\"}],\"id\":\"mcq1_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Technological interconnectedness\",\"type\":\"text\"}],\"id\":\"mcq1_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Social engagements\",\"type\":\"text\"}],\"id\":\"mcq1_choice_3\",\"likertScore\":0}],\"id\":\"mcq1\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"One of the biggest failings of college students (and many others) is managing the time for all the tasks involved.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":1000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Single Task\",\"type\":\"text\"}],\"id\":\"mcq2_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Multi Task\",\"type\":\"text\"}],\"id\":\"mcq2_choice_2\",\"likertScore\":0}],\"id\":\"mcq2\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"The humans minds are not meant to \",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":10000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Perspective\",\"type\":\"text\"}],\"id\":\"mcq3_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Language\",\"type\":\"text\"}],\"id\":\"mcq3_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"values\",\"type\":\"text\"}],\"id\":\"mcq3_choice_3\",\"likertScore\":0}],\"id\":\"mcq3\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"In Sociological terms, people\\u0027s ideas of what is valuable in life are their ________.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":10000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Formation of rules\",\"type\":\"text\"}],\"id\":\"mcq4_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"evolutionary growth\",\"type\":\"text\"}],\"id\":\"mcq4_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"begin with others\",\"type\":\"text\"}],\"id\":\"mcq4_choice_3\",\"likertScore\":0}],\"id\":\"mcq4\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"The word sociology combines the Greek word logs, meaning - study of, with the latin word socius , meaning ________.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":153000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Tasks takes longer\",\"type\":\"text\"}],\"id\":\"mcq5_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Mistakes increase\",\"type\":\"text\"}],\"id\":\"mcq5_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Stress levels increase\",\"type\":\"text\"}],\"id\":\"mcq5_choice_3\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Managing Time better\",\"type\":\"text\"}],\"id\":\"mcq5_choice_4\",\"likertScore\":0}],\"id\":\"mcq5\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"When you think you are multitasking, what you are really doing is switchtasking â€” switching back and forth rapidly between two or more tasks.  The consequences of multitasking are -\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":154000}],\"title\":\"Multi Choice Quiz - Edge case scenarios\",\"video\":{\"description\":\"presentation\",\"duration\":0,\"endTime\":0,\"resolution\":\"720p\",\"startTime\":0,\"transcript\":[{\"id\":\"urn:examplepub:text:0166E52D-5ABA-4341-999F-C3ACE48CF27B\",\"lang\":\"en\",\"src\":\"/4PVRSAt5J1rTQTm.vtt\",\"type\":\"transcript\"}],\"caption\":[{\"likertScore\":0,\"text\":\"Dr Alex Morgan describes how to manage time in a word full of distractions\",\"type\":\"text\"}],\"credits\":\"Examplepub Media\",\"thumbnail\":{\"height\":300,\"id\":\"urn:examplepub:image:6245D363-BD78-400E-A29E-D3743D8C0BF7\",\"src\":\"//mediaplayer.examplepub.example/assets/_pmd.true/hZjJpMwtrENDO2_Y_4PVRSAt5J1rTQTm?mimeType\\u003djpg\",\"type\":\"image\",\"width\":400},\"alt\":\"Managing Time\",\"height\":0,\"id\":\"urn:examplepub:video:308FD66F-9A64-4018-8B0D-6CDF2C2F35D5\",\"src\":\"http://mediaplayer.examplepub.example/assets/_pmd.true/hZjJpMwtrENDO2_Y_4PVRSAt5J1rTQTm\",\"title\":\"Managing Time\",\"type\":\"video\",\"width\":0}}"


    /**
     * super.onCreate runs first, so the base activity is set up before the orientation lock is
     * applied and before the quiz is parsed and loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OrientationLock.applyOrientation(this)

        // The parsed result is cast to SolbeVo; anything else throws ClassCastException here.
        val quiz: SolbeVo = JsonUtils.fromJson(quizJson, SolbeVo::class.java ) as SolbeVo

        // Parsing and loading happen on every creation, including re-creation after a
        // configuration change, since savedInstanceState is not consulted.
        loadQuiz(quiz)
    }

    /**
     * Errors reported by the base class are ignored; nothing is logged or shown.
     */
    override fun onError(t: Throwable?) {
    }

    /**
     * The flag telling whether content is left to play is received but not used.
     */
    override fun onContinueRequested(isContentLeftToPlay: Boolean) {
    }

    /**
     * Player state changes arrive with the question id and an integer state, and neither is
     * stored.
     */
    override fun onPlayerStateChanged(questionId: String, currentState: Int) {
    }

    /**
     * A retry request does nothing here; any reset is left to the base class.
     */
    override fun onTryAgain() {
    }

    /**
     * Returns false for every call, whatever the feedback map holds, including when it is null.
     */
    override fun onResultsRequested(feedbackMap: Map<String?, Set<String?>?>?): Boolean {
        return false
    }

    /**
     * Returns false for every submission, whatever the question id or the set of choice ids.
     */
    override fun onAnswerSubmitted(questionId: String, choiceIds: Set<String?>?): Boolean {
        return false
    }

    /**
     * Viewing a question is not tracked.
     */
    override fun onQuestionViewed(questionId: String) {
    }

    /**
     * The new position and question id are received and dropped.
     */
    override fun onQuestionChanged(position: Int, questionId: String) {
    }

    /**
     * Declares no members.
     */
    companion object
}
