/*
 * Inflates each listed binding by reflection inside a theme wrapper, collecting every failure
 * instead of stopping at the first, so one run names all broken layouts. For each binding class it
 * picks the static inflate method with the most parameters. It fills that method's arguments from
 * the inflater, a fresh parent and false, as many as the method takes.
 */
package ui.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The assessment views' bindings (ui/binding, viewbinding) inflate their layouts in the assessment theme, and each
 * binding's bind finds every view it binds (it throws naming a missing one); a merge layout's binding inflates into a parent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssessmentViewBindingsTest {

    @Test
    fun eachBindingFindsEveryViewOfItsLayout() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val context = ContextThemeWrapper(app, com.dratetia.assessment.R.style.AssessmentsView)
        val inflater = LayoutInflater.from(context)
        // Holds one entry per failing binding, with its simple name and the cause; the final
        // assertion prints them all.
        val broken = ArrayList<String>()
        for (type in listOf(AccountTableViewBinding::class.java, ActionButtonViewBinding::class.java, ActivityContainerWithToolbarBinding::class.java,
            AssessmentCardBinding::class.java, AssessmentToolbarBinding::class.java, AudioRecorderBinding::class.java, BitmapCreatorBinding::class.java,
            CiteJournalViewBinding::class.java, CodeCompileViewBinding::class.java, CodeInputFeedbackBinding::class.java,
            EmbeddedAssessmentContainerBinding::class.java, EmbeddedAssessmentStateBinding::class.java, EmbeddedFibViewBinding::class.java,
            FeedbackBinding::class.java, FeedbackTitleBinding::class.java, FullScreenProgressBarBinding::class.java, LearningAidContainerBinding::class.java,
            MatchingBottomSheetBinding::class.java, MatchingQuestionCardBinding::class.java, MediaToolbarBinding::class.java, PracticeLabelBinding::class.java,
            ProgressBarBinding::class.java, ProgressViewBinding::class.java, QuestionViewBinding::class.java, RecordedInfoBinding::class.java,
            SimpleCodeInputEditorBinding::class.java, SimpleTextEntryBinding::class.java, SortingQuestionCardBinding::class.java,
            VocabQuestionCardBinding::class.java, viewbinding.CircleProgressBinding::class.java, viewbinding.FlashcardCardContainerBinding::class.java,
            viewbinding.GuidedExampleBinding::class.java, viewbinding.MojoFlashcardCardContainerBinding::class.java,
            viewbinding.MojoProgressBarBinding::class.java, viewbinding.StepsIndicatorBinding::class.java, viewbinding.SurveyFeedbackFooterBinding::class.java)) {
            // ViewBinding generates inflate(LayoutInflater) and inflate(LayoutInflater, ViewGroup,
            // boolean), or for a merge layout only inflate(LayoutInflater, ViewGroup). The longest
            // overload therefore has three or two parameters.
            val inflate = type.methods.filter { it.name == "inflate" }.maxByOrNull { it.parameterTypes.size } ?: continue
            // copyOf trims the argument array to the overload's length. Three keeps (inflater,
            // parent, false); two keeps (inflater, parent), which a merge layout needs so it has a
            // parent to inflate into.
            val args: Array<Any?> = arrayOf(inflater, FrameLayout(context), false).copyOf(inflate.parameterTypes.size)
            // inflate is static, hence the null receiver, and reading root forces the cast to
            // ViewBinding.
            try {
                (inflate.invoke(null, *args) as ViewBinding).root
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // Reflection wraps whatever inflate throws, so the cause is the real error; for a
                // missing view, that is the exception from bind naming it. Other reflection errors
                // are not caught and fail the test at once.
                broken += "${type.simpleName}: ${e.cause}"
            }
        }
        // Comparing with an empty list makes a failure message show every collected entry.
        assertEquals(emptyList<String>(), broken)
    }
}
