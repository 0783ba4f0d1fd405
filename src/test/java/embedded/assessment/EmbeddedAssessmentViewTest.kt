package embedded.assessment

import android.content.ClipData
import android.content.ClipDescription
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.choice2.EmbeddedAssessmentContainer
import app.codeinput.CodeInputEditText
import app.choice2.MathKeyboardDialog
import assessment.journal.JournalAssessmentView
import assessment.ui2.ProgramKind
import com.dratetia.aqua.mojo.awaitRequest
import com.dratetia.aqua.mojo.textView
import com.dratetia.aqua.mojo.viewsUnder
import com.dratetia.aqua.mojo.withAssessmentSdk
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.view.PreviousAttemptsActivity
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.common.view.CiteAssessmentBrowserActivity
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity
import com.dratetia.assessment.tdxassessment.view.LearningAidActivity
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * Questions embedded in a page: the page's assessment row (CiteAssessmentView.launchAssessment) binds its
 * EmbeddedAssessmentContainer with the assessment's URN and item; the container loads the assessment's summary from the
 * ACS back end (an attempt and the item's interaction type), then the item of that attempt, and shows the question with
 * its choices in an EmbeddedAssessmentView. A chosen answer is submitted (QuestionPresenter, the ACS submit) and the
 * card shows it graded: wrong with its feedback and a try left, then right.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class EmbeddedAssessmentViewTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    private fun texts(view: View, shownOnly: Boolean): List<String> = when {
        shownOnly && !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), shownOnly) }
        else -> emptyList()
    }

    /** A page's question as CiteAssessmentView.launchAssessment binds it (no stored answer, no study content), once [text] shows. */
    private fun showQuestion(urn: String, item: String, text: String): AppCompatActivity {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val container = EmbeddedAssessmentContainer(activity)
        activity.setContentView(container)
        container.bindAssessment(urn, item, EmbeddedAssessmentData(null, null, "", item, null), "book-1", ProgramKind.GLP, null, 0, -1)
        awaitShown(activity, text)
        return activity
    }

    /** Picks a choice and submits it: the answer is posted to the ACS item of the attempt. */
    private fun answer(activity: AppCompatActivity, server: StubServer, choice: String): String {
        val decor = activity.window.decorView
        textView(decor, choice)!!.performClick()
        ShadowLooper.idleMainLooper()
        decor.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)!!.performClick()
        var request = server.server().takeRequest(5, TimeUnit.SECONDS)
        while (request != null && request.method != "POST") request = server.server().takeRequest(5, TimeUnit.SECONDS)
        assertEquals("/acs/assignments/attempt-1/activities/item-7/submit", request?.path)
        return request!!.body.clone().readUtf8()
    }

    private fun awaitShown(activity: AppCompatActivity, text: String, tries: Int = 60): List<String> {
        var shown = emptyList<String>()
        for (i in 0 until tries) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            shown = texts(activity.window.decorView, true)
            if (shown.contains(text)) break
            Thread.sleep(50)
        }
        assertTrue("${texts(activity.window.decorView, false)}", shown.contains(text))
        return shown
    }

    @Test
    fun aPagesQuestionLoadsFromTheAcsBackEndAndEachSubmittedAnswerComesBackGraded() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            val activity = Robolectric.buildActivity(Host::class.java).setup().get()
            val container = EmbeddedAssessmentContainer(activity)
            activity.setContentView(container)
            // as CiteAssessmentView.launchAssessment binds it for a page's MCQ item (no stored answer, no study content)
            container.bindAssessment("urn:pearson:work:cell-energy-check", "item-7",
                EmbeddedAssessmentData(null, null, "", "item-7", null), "book-1", ProgramKind.GLP, null, 0, -1)

            val requests = mutableListOf<String?>()
            var shown = emptyList<String>()
            for (i in 0 until 100) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                server.server().takeRequest(50, TimeUnit.MILLISECONDS)?.let { requests += it.path }
                shown = texts(activity.window.decorView, true)
                if (shown.contains("Golgi apparatus")) break
            }
            fun tree(v: View): String = v.javaClass.simpleName + (if (v is ViewGroup) (0 until v.childCount).joinToString(",", "[", "]") { tree(v.getChildAt(it)) } else "")
            // the summary of the page's assessment (by its URN), then the item of the attempt it made
            assertEquals("shown: $shown; all: ${texts(container, false)}; tree ${tree(container)}",
                listOf("/acs/assessments/urn:pearson:work:cell-energy-check/summary", "/acs/attempts/attempt-1/activities/item-7"), requests)
            assertTrue("shown: $shown; all: ${texts(container, false)}; tree ${tree(container)}",
                shown.containsAll(listOf("Where in the cell does glycolysis take place?", "Cytoplasm", "Mitochondrial matrix", "Golgi apparatus")))

            // a wrong choice is submitted to the attempt's item and comes back graded, with a try left
            assertTrue(answer(activity, server, "Golgi apparatus").contains("\"userSelection\":[\"2\"]"))
            shown = awaitShown(activity, "Not there: glycolysis needs no organelle.")
            assertTrue(shown.toString(), shown.containsAll(listOf("Incorrect", "1 attempt left")))
            // the right one closes the question (the choices are check boxes: the wrong one is cleared first)
            textView(activity.window.decorView, "Golgi apparatus")!!.performClick()
            val second = answer(activity, server, "Cytoplasm")
            assertTrue(second + texts(activity.window.decorView, true), second.contains("\"userSelection\":[\"0\"]"))
            shown = awaitShown(activity, "Right: glycolysis runs in the cytoplasm, before the mitochondria take over.")
            assertTrue(shown.toString(), shown.contains("Correct"))

            // after more than one try the card's attempt history opens the earlier attempts of the part, with the question
            activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.attempt_history)!!.performClick()
            val started = Shadows.shadowOf(activity).nextStartedActivity
            assertEquals(PreviousAttemptsActivity::class.java.name, started.component?.className)
            assertEquals("part-1", started.getStringExtra("part_id"))
            val previous = Robolectric.buildActivity(PreviousAttemptsActivity::class.java, started).setup().get()
            assertEquals("/acs/attempts/attempt-1/activities/item-7", server.server().takeRequest(5, TimeUnit.SECONDS)?.path)
            awaitShown(previous, "Where in the cell does glycolysis take place?")
        } }
    }

    @Test
    fun anAnswerSubmittedOfflineIsSubmittedWhenTriedAgainOnline() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            val activity = showQuestion("urn:pearson:work:cell-energy-check", "item-7", "Cytoplasm")
            val connectivity = Shadows.shadowOf(activity.getSystemService(ConnectivityManager::class.java))
            val network = activity.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
            // offline, the submit only tells the user that there is no connection
            connectivity.setActiveNetworkInfo(null)
            textView(activity.window.decorView, "Cytoplasm")!!.performClick()
            ShadowLooper.idleMainLooper()
            activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)!!.performClick()
            ShadowLooper.idleMainLooper()
            ShadowDialog.getLatestDialog()?.dismiss()
            // back online, the same answer is submitted on the next tap
            connectivity.setActiveNetworkInfo(network)
            activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)!!.performClick()
            val submit = "/acs/assignments/attempt-1/activities/item-7/submit"
            var request = server.server().takeRequest(5, TimeUnit.SECONDS)
            while (request != null && request.path != submit) request = server.server().takeRequest(5, TimeUnit.SECONDS)
            assertEquals(submit, request?.path)
            assertTrue(request!!.body.clone().readUtf8().contains("\"userSelection\":[\"0\"]"))
        } }
    }

    @Test
    fun aPagesMatchingQuestionOpensInItsOwnScreenWithItsDragAndDropCard() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            // a matching item is a button on the page; it opens the question on a screen of its own, loaded from the attempt
            val activity = showQuestion("urn:pearson:work:cell-parts-match", "item-9", "Matching question")
            activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.embeddedMatchingButton).performClick()
            val started = Shadows.shadowOf(activity).nextStartedActivity
            assertEquals(CiteEmbeddedMatchingActivity::class.java.name, started.component?.className)
            val matching = Robolectric.buildActivity(CiteEmbeddedMatchingActivity::class.java, started).setup().get()
            awaitShown(matching, "Match each organelle with what it does.")
            // its matching card: a row per organelle with an empty bin; the choices wait in the screen's sheet, opened by its button
            val decor = matching.window.decorView
            decor.findViewById<View>(com.dratetia.assessment.R.id.bottomSheetCloseButton).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(texts(decor, true).toString(), texts(decor, true).containsAll(listOf("Mitochondrion", "Ribosome", "Makes ATP", "2 answer choices")))

            // a choice dragged from the sheet (clipped as its DragStarter does: its place among the free choices) and dropped
            // on the first bin: the platform tells every view of the drag's start, then hands the drop to the view under it
            fun bin(tag: String) = viewsUnder(decor) { it.id == com.dratetia.assessment.R.id.matchingText && it.tag == tag }.single() as TextView
            fun drag(action: Int) = DragEventBuilder.newBuilder().setAction(action).setLocalState(textView(decor, "Makes ATP"))
                .setClipData(ClipData.newPlainText("MatchingViewChoice", "0"))
                .setClipDescription(ClipDescription("MatchingViewChoice", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN))).build()
            val target = bin("bin-1")
            decor.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED))
            assertTrue(target.dispatchDragEvent(drag(DragEvent.ACTION_DROP)))
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            assertEquals("Makes ATP", bin("bin-1").text.toString())
            // the other way: a tap on a bin opens the sheet, a tap on a choice there fills that bin
            bin("bin-2").performClick()
            textView(decor, "Builds proteins")!!.performClick()
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            assertEquals(listOf("Makes ATP", "Builds proteins"), listOf(bin("bin-1").text.toString(), bin("bin-2").text.toString()))

            // the card's submit sends each bin's choice as the matching answer; it comes back graded: each bin marked right
            val submit = decor.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)
            assertTrue(submit.isShown && submit.isEnabled)
            submit.performClick()
            var request = server.server().takeRequest(5, TimeUnit.SECONDS)
            while (request != null && request.path?.endsWith("/submit") != true) request = server.server().takeRequest(5, TimeUnit.SECONDS)
            val sent = request!!.body.clone().readUtf8()
            assertTrue(sent, sent.contains("\"type\":\"matching\"") && sent.contains("{\"binIdRef\":\"bin-1\",\"choiceIndexes\":[0]}")
                && sent.contains("{\"binIdRef\":\"bin-2\",\"choiceIndexes\":[1]}"))
            fun graded() = listOf(bin("bin-1"), bin("bin-2")).map { it.contentDescription?.toString() }
            for (i in 0 until 60) {
                if (graded().all { it?.endsWith("Correct answer") == true }) break
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            assertEquals(listOf("FeedbackMakes ATPCorrect answer", "FeedbackBuilds proteinsCorrect answer"), graded())
        } }
    }

    @Test
    fun aPagesSortingQuestionSortsItsChoicesIntoBinsAndComesBackGraded() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            // a sorting item is a button on the page; it opens the question's sorting card on the matching screen
            val activity = showQuestion("urn:pearson:work:cell-parts-sort", "item-10", "Sorting question")
            activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.embeddedSortingButton).performClick()
            val sorting = Robolectric.buildActivity(CiteEmbeddedMatchingActivity::class.java, Shadows.shadowOf(activity).nextStartedActivity).setup().get()
            val shown = awaitShown(sorting, "Sort each part into the cell that has it.")
            assertTrue(shown.toString(), shown.containsAll(listOf("Plant cells", "Animal cells")))
            // the choices wait in the screen's sheet; a tap on a bin picks it, each choice tapped then goes into that bin
            val decor = sorting.window.decorView
            decor.findViewById<View>(com.dratetia.assessment.R.id.bottomSheetCloseButton).performClick()
            fun tap(text: String) = (viewsUnder(decor) { it is TextView && it.text.toString() == text }.firstOrNull()
                ?: throw AssertionError("$text not in ${texts(decor, false)}")).performClick().also { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS) }
            fun sort(bin: String, vararg choices: String) = (listOf(bin) + choices).forEach { tap(it) }
            sort("Plant cells", "Cell wall", "Chloroplast")
            sort("Animal cells", "Centriole")
            decor.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit).performClick()
            var request = server.server().takeRequest(5, TimeUnit.SECONDS)
            while (request != null && request.path?.endsWith("/submit") != true) request = server.server().takeRequest(5, TimeUnit.SECONDS)
            val sent = request!!.body.clone().readUtf8()
            assertTrue(sent, sent.contains("\"type\":\"sorting\"") && sent.contains("{\"binIdRef\":\"bin-1\",\"choiceIndexes\":[0,1]}")
                && sent.contains("{\"binIdRef\":\"bin-2\",\"choiceIndexes\":[2]}"))
            // it comes back graded: each sorted choice marked right in its bin
            fun graded() = viewsUnder(decor) { it.id == com.dratetia.assessment.R.id.answerContent }.map { it.contentDescription?.toString() }
            for (i in 0 until 60) {
                if (graded().size == 3 && graded().all { it?.endsWith("Correct answer") == true }) break
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            assertEquals(listOf("FeedbackCell wallCorrect answer", "FeedbackChloroplastCorrect answer", "FeedbackCentrioleCorrect answer"), graded())
        } }
    }

    @Test
    fun aPagesCodeInputQuestionIsAnsweredInItsCodeEditorAndGraded() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            // a code input item (in the stepped form): its card is the step's statement and the code editor (CodeInputView2);
            // the code written there is the card's answer, which its submit button sends; it comes back graded
            val activity = Robolectric.buildActivity(Host::class.java).setup().get()
            val container = EmbeddedAssessmentContainer(activity)
            activity.setContentView(container)
            container.bindAssessment("urn:pearson:work:loop-sum-code", "item-14",
                EmbeddedAssessmentData(null, null, "", "item-14", null), "book-1", ProgramKind.GLP, null, 0, -1)
            fun editors() = viewsUnder(activity.window.decorView) { it is CodeInputEditText && it.isShown }
            for (i in 0 until 60) {
                if (editors().isNotEmpty()) break
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
            }
            val editor = editors().single() as CodeInputEditText
            val submit = activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)
            assertTrue(texts(activity.window.decorView, false).toString(), texts(activity.window.decorView, true).contains("Finish the loop so that total holds the sum of 1 to 10."))
            editor.setText("total = 0\nfor n in range(1, 11):\n    total += n")
            ShadowLooper.idleMainLooper()
            assertTrue(submit.isShown && submit.isEnabled)
            submit.performClick()
            var request = server.server().takeRequest(5, TimeUnit.SECONDS)
            while (request != null && request.path?.endsWith("/submit") != true) request = server.server().takeRequest(5, TimeUnit.SECONDS)
            assertEquals("/acs/assignments/attempt-1/activities/item-14/submit", request?.path)
            assertEquals(JsonParser.parseString("""{"type":"submission","contentItems":[{"id":"code-14","type":"codeInput",
                "userResponse":["total = 0","for n in range(1, 11):","    total += n"]}]}"""), JsonParser.parseString(request!!.body.clone().readUtf8()))
            // the card shows the graded answer: right, with the item's point earned
            val shown = awaitShown(activity, "Correct")
            assertTrue(shown.toString(), shown.contains("1 of 1 point"))
        } }
    }

    @Test
    fun aPagesCodeToCompileIsCompiledAndRunByTheBackEndAndItsCardShowsTheOutput() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            // a code item to compile and run (stepped form, type 26): the editor's button compiles the code (an error shows on
            // the card), the show-answer button loads the item's answer; compiled, the button runs it and the card shows its output
            val activity = showQuestion("urn:pearson:work:loop-sum-java", "item-15", "Compile")
            val decor = activity.window.decorView
            fun view(id: Int) = viewsUnder(decor) { it.id == id && it.isShown }.single()
            fun code(loop: String) = "public class Sum {\n    public static void main(String[] args) {\n        int total = 0;\n" +
                "        for (int n = 1; n <= 10; n++) $loop;\n        System.out.println(total);\n    }\n}"
            (viewsUnder(decor) { it is CodeInputEditText && it.isShown }.single() as CodeInputEditText).setText(code("total += m"))
            view(com.dratetia.assessment.R.id.code_compile_run_button).performClick()
            val error = awaitShown(activity, "Code compile error title")
            assertTrue(error.toString(), error.any { it.startsWith("Line 4: cannot find symbol") })
            view(com.dratetia.assessment.R.id.showAnswerButton).performClick()
            awaitShown(activity, code("total += n"))
            view(com.dratetia.assessment.R.id.code_compile_run_button).performClick()
            awaitShown(activity, "Run")
            view(com.dratetia.assessment.R.id.code_compile_run_button).performClick()
            awaitShown(activity, "55")

            // a program that waits for its input blocks: the card asks for it, and the input given runs on
            (viewsUnder(decor) { it is CodeInputEditText && it.isShown }.single() as CodeInputEditText).setText(code("total += n")
                .replace("int total = 0;", "System.out.println(\"How far?\"); int total = 0, to = new java.util.Scanner(System.in).nextInt();")
                .replace("n <= 10", "n <= to"))
            view(com.dratetia.assessment.R.id.code_compile_run_button).performClick()
            awaitShown(activity, "Run")
            view(com.dratetia.assessment.R.id.code_compile_run_button).performClick()
            awaitShown(activity, "How far?", 200) // the back end waits 3 s for a program to ask for its input
            (view(com.dratetia.assessment.R.id.compileRunUserInput) as TextView).apply { text = "100"; onEditorAction(EditorInfo.IME_ACTION_DONE) }
            awaitShown(activity, "How far?\n5050")
        } }
    }

    @Test
    fun aPagesTextEntryBlankIsAnsweredWithTheMathKeyboardAndGraded() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            val activity = Robolectric.buildActivity(Host::class.java).setup().get()
            val container = EmbeddedAssessmentContainer(activity)
            activity.setContentView(container)
            container.bindAssessment("urn:pearson:work:osmosis-rate", "item-13",
                EmbeddedAssessmentData(null, null, "", "item-13", null), "book-1", ProgramKind.GLP, null, 0, -1)
            // the question's blank is a tappable span of its text; a tap opens the math keyboard dialog to write the answer
            fun blank() = viewsUnder(activity.window.decorView) { it is TextView && it.isShown && it.text.contains("water potential") }
                .map { it as TextView }.firstNotNullOfOrNull { v -> (v.text as? Spanned)?.getSpans(0, v.text.length, ClickableSpan::class.java)?.firstOrNull()?.let { v to it } }
            var found = blank()
            for (i in 0 until 60) {
                if (found != null) break
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
                Thread.sleep(50)
                found = blank()
            }
            assertTrue(texts(activity.window.decorView, false).toString(), found != null)
            found!!.second.onClick(found.first)
            ShadowLooper.idleMainLooper()
            val keyboard = activity.supportFragmentManager.fragments.filterIsInstance<MathKeyboardDialog>().single()
            // its basic page's 0 key types into the math view; Done puts the answer in the blank, and the card's submit sends it
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            viewsUnder(keyboard.requireView()) { it.tag?.toString()?.trim() == "48" }.first().performClick()
            keyboard.requireView().findViewById<View>(com.dratetia.assessment.R.id.done_btn).performClick()
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            val submit = activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.button_assessment_submit)
            assertTrue(submit.isShown && submit.isEnabled)
            submit.performClick()
            var request = server.server().takeRequest(5, TimeUnit.SECONDS)
            while (request != null && request.path?.endsWith("/submit") != true) request = server.server().takeRequest(5, TimeUnit.SECONDS)
            val sent = request?.body?.clone()?.readUtf8()
            assertTrue("$sent", sent?.contains("\"blank-13\"") == true && sent.contains("\"userResponse\":\"0\""))
            // it comes back graded: the blank's feedback says it is right
            awaitShown(activity, "Right: pure water has the highest water potential, zero.")
        } }
    }

    @Test
    fun aPagesQuestionWithASimulationOpensItInTheBrowserScreen() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            val activity = showQuestion("urn:pearson:work:osmosis-sim", "item-11", "Out of the cell")
            // the question's simulation (a web-only interactive) is a card with its poster; a tap opens its page in the
            // browser screen
            var card: View = viewsUnder(activity.window.decorView) { it.id == com.dratetia.assessment.R.id.thumb_image_view }.single()
            while (!card.hasOnClickListeners()) card = card.parent as View
            card.performClick()
            val started = Shadows.shadowOf(activity).nextStartedActivity
            assertEquals(CiteAssessmentBrowserActivity::class.java.name, started.component?.className)
            val browser = Robolectric.buildActivity(CiteAssessmentBrowserActivity::class.java, started).setup().get()
            fun webViews(v: View): List<WebView> = if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) } else emptyList()
            assertEquals("https://interactives.example/sims/osmosis/index.html", Shadows.shadowOf(webViews(browser.window.decorView).single()).lastLoadedUrl)
        } }
    }

    @Test
    fun aPagesSimulationWithNoFormatStillOpensItsPageInTheBrowserScreen() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            // the diffusion simulation's interactive names no format: a tap on its card still opens its page
            val activity = showQuestion("urn:pearson:work:diffusion-sim", "item-16", "Down their gradient")
            var card: View = viewsUnder(activity.window.decorView) { it.id == com.dratetia.assessment.R.id.thumb_image_view }.single()
            while (!card.hasOnClickListeners()) card = card.parent as View
            card.performClick()
            val started = Shadows.shadowOf(activity).nextStartedActivity
            assertEquals(CiteAssessmentBrowserActivity::class.java.name, started.component?.className)
            val browser = Robolectric.buildActivity(CiteAssessmentBrowserActivity::class.java, started).setup().get()
            fun webViews(v: View): List<WebView> = if (v is WebView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { webViews(v.getChildAt(it)) } else emptyList()
            assertEquals("https://interactives.example/sims/diffusion/index.html", Shadows.shadowOf(webViews(browser.window.decorView).single()).lastLoadedUrl)
        } }
    }

    @Test
    fun aPagesQuestionWithAGuidedSolutionOpensItAsALearningAid() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            // the question's help button opens a sheet of its learning aids; a tap on one opens it on its own screen
            val activity = showQuestion("urn:pearson:work:atp-yield-check", "item-12", "How many ATP does glycolysis make from one glucose, net?")
            activity.window.decorView.findViewById<View>(com.dratetia.assessment.R.id.embedded_help_me_solve_this).performClick()
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            // the sheet's window is not laid out here: lay out its list so that its rows are bound
            val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
            viewsUnder(sheet) { it is androidx.recyclerview.widget.RecyclerView }.single().apply { measure(spec(1000), spec(1600)); layout(0, 0, 1000, 1600) }
            assertTrue(texts(sheet, false).toString(), texts(sheet, true).containsAll(listOf("Assessment question help text", "Assessment question help me solve this")))
            textView(sheet, "Assessment question help me solve this")!!.performClick()
            val started = Shadows.shadowOf(activity).nextStartedActivity
            assertEquals(LearningAidActivity::class.java.name, started.component?.className)
            awaitShown(Robolectric.buildActivity(LearningAidActivity::class.java, started).setup().get(), "Pick the net count.")
        } }
    }

    @Test
    fun aPagesJournalOfAGlpCourseIsSubmittedToTheAcsBackEnd() {
        StubServer().start().use { server -> withAssessmentSdk(server) { _ ->
            val activity = Robolectric.buildActivity(Host::class.java).setup().get()
            val journal = JournalAssessmentView(activity)
            activity.setContentView(journal)
            // as EmbeddedAssessmentContainer.renderJournal binds a page's journal item (attempt id in responseText, assessment id in explanation)
            journal.bindDisplayItem(CiteWritingDisplayItem().apply {
                id = "journal-cells-entry"; summary = "success"; prompt = "notstarted"
                responseText = "journal-week-1"; explanation = "journal-cells"; itemIndex = 20; itemCount = 500
            }, ProgramKind.GLP)
            val entry = "The chromosomes line up before they split."
            activity.findViewById<TextView>(com.dratetia.assessment.R.id.userResponse).text = entry
            activity.findViewById<View>(com.dratetia.assessment.R.id.submit).performClick()
            val body = awaitRequest(server, "/acs/assignments/journal-week-1/activities/journal-cells/submit").body.clone().readUtf8()
            assertTrue(body, body.contains(entry))
        } }
    }
}
