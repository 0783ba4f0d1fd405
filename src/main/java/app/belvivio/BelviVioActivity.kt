/*
 * Hosts a study screen that shows a dashboard fragment, the interactive fragments opened from it
 * and a summary fragment after a session, all in one container. Subclasses supply the term-set and
 * recommendation LiveData and the two analytics sinks. onPostCreate observes both LiveData sources
 * and writes the set and the mastery into a TermDefViewModel created in onCreate, which the
 * fragments share. The view model's sortMode carries the chosen card type from openInteractive to
 * showFeedback and onTermsUpdated, and onBackPressed resets it to UNKNOWN. Each screen change goes
 * through replaceFragment, which also sets the toolbar's home icon.
 */
package app.belvivio

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LiveData
import analytics2.AnalyticsEvent
import app.content.ActionType
import app.content.ComponentVersion
import app.content.KeyboardUtils
import app.study.CardType
import app.lannoza.MatchingSummaryFragment
import app.lannoza.LannoZaSummaryFragment
import app.belvivio.dashboard.DashboardFragment
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.aquila.belvivio.data.Recommendation
import belvivio.prepare.FlashcardFragment
import belvivio.prepare.MatchFragment
import belvivio.prepare.PrepareFragment

/**
 * This activity has 3 major user flows:
 * 1. Open dashboard
 * 2. Open an interactive from the dashboard
 * 3. See the feedback of an interactive at the end of a session.
 */
abstract class BelviVioActivity : androidx.appcompat.app.AppCompatActivity(), DashboardFragment.Callback {

    private lateinit var container: FrameLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitleTextView: TextView
    private lateinit var toolbarShadow: View
    /**
     * Stays null until the first non-null term set arrives, so it records whether the OPEN event
     * was sent; onDestroy sends CLOSE only when it is set.
     */
    private var contentInfo: AnalyticsEvent? = null
    private lateinit var viewModelInternal: TermDefViewModel

    abstract fun getTermDefSetLiveData(): LiveData<TermDefSet>
    abstract fun getRecommendations(favoritesOnly: Boolean, refresh: Boolean): LiveData<Recommendation>
    protected abstract fun sendEventAnalytics(tag: String, state: ActionType, eventLabel: String?
        , extras: Bundle?)
    protected abstract fun sendScreenAnalytics(extras: Bundle?)

    companion object {}

    /**
     * Kept as a field so one observer instance is registered; only the metadata's mastery is used,
     * and a recommendation without metadata changes nothing.
     */
    private val recommendationObserver = Observer<Recommendation> { recommendation ->
        onRecommendationChanged(recommendation)
    }

    private fun getNavigationIcons(fragment: Fragment?): Pair<Int, Int> {
        return when (fragment) {
            // An empty container or the dashboard gets the back arrow, because pressing home there
            // leaves the activity; any other fragment gets a close icon.
            null, is DashboardFragment -> Pair(R.drawable.ic_arrow_back_black_24dp, R.string.a11y_back)
            else -> Pair(R.drawable.ic_close_black_24dp, R.string.a11y_close)
        }
    }

    /**
     * This function will create an instance of an interactive.
     * @param cardType: The type of the interactive. This is a key to return the interactive.
     * @return An instance of an interactive fragment if the type is supported. Null otherwise.
     */
    private fun createInteractiveFragment(cardType: CardType): BaseBelvivioFragment? {
        // Any other card type yields null, and the callers then skip the whole screen change.
        return when (cardType) {
            CardType.FLASHCARDS -> FlashcardFragment()
            CardType.PREPARE -> PrepareFragment()
            CardType.MATCHING -> MatchFragment()
            else -> null
        }
    }

    private fun getCurrentInteractiveFragment(): BaseBelvivioFragment? {
        // The as? cast yields null both when the container is empty and when it holds a fragment
        // of another type.
        return supportFragmentManager.findFragmentById(R.id.container) as? BaseBelvivioFragment
    }

    private fun onTermDefSetChanged(t: TermDefSet?) {
        // Only the first non-null set sends the OPEN event and screen log; contentInfo is assigned
        // first so that sendEvent can build its label from it. Later sets only update the view
        // model.
        if (contentInfo == null && t != null) {
            contentInfo = AnalyticsEvent.create(t.id, t.title)
            sendEvent("Study Tools", "BelviVio_Dashboard", ActionType.OPEN)
            logInteractive("Study Tools", "BelviVio_Dashboard")
        }

        // A null set is stored too, and it clears the previous value.
        viewModelInternal.termDefSet = t
    }

    private fun onRecommendationChanged(recommendation: Recommendation?) {
        recommendation?.metadata?.let {
            viewModelInternal.mastery = it.mastery
        }
    }

    /**
     * This function will replace the current content with the given fragment.
     * It will also change the "Home Menu" (back/dismiss) icon and its content description.
     * @param toBeReverse: Indicates if animation should be reverse.
     */
    private fun replaceFragment(fragment: Fragment, animate: Boolean = false, toBeReverse: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()

        // Forward moves slide in from the right; the reverse slide is used when going back to the
        // dashboard and when restarting a session.
        if (animate) {
            if (toBeReverse)
                transaction.setCustomAnimations(R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right)
            else
                transaction.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left)
        }
        transaction.replace(R.id.container, fragment)
        // commit only schedules the transaction, so the icon below is chosen from the passed
        // fragment rather than from findFragmentById, which would still return the old one.
        transaction.commit()

        val (resId, contentDescription) = getNavigationIcons(fragment)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(resId)
            it.setHomeActionContentDescription(contentDescription)
        }
    }

    /**
     * This function will be called when we need to scroll the content, so that the header
     * sets its shadow or not.
     * @param firstVisibleItem: The first visible item on the screen.
     * @param firstVisibleItemTop: The top of the first visible item.
     */
    override fun onScrolled2(firstVisibleItem: Int, firstVisibleItemTop: Int) {
        // The content counts as scrolled only beyond a 10dp threshold.
        val dimen = 10f
        val threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dimen, resources.displayMetrics)
        // At density 2.0 the threshold is 20px: a first item at top -15 counts as not scrolled,
        // one at -25 counts as scrolled, and any later first item always counts as scrolled.
        val isScrolled = firstVisibleItem > 0 || firstVisibleItemTop < -threshold
        val colorId = if (isScrolled) R.color.aquila_white else android.R.color.transparent
        toolbar.setBackgroundColor(ContextCompat.getColor(this, colorId))

        val elevation = if (isScrolled) 2f else 0f
        // The 2dp elevation becomes 4px at density 2.0.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevation, resources.displayMetrics)
        toolbar.setElevation(px)
    }

    override fun logInteractive(interactive: String, screenName: String) {
        val data = viewModelInternal.termDefSet
        val bundle = Bundle()
        // Before a set is loaded, the id and title go out as empty strings.
        bundle.putString("content_id", data?.id ?: "")
        bundle.putString("content_type", interactive)
        bundle.putString("screen_name", screenName)
        bundle.putString("section_title", screenName)
        bundle.putString("view_title", screenName)
        bundle.putString("content_title", data?.title ?: "")
        sendScreenAnalytics(bundle)
    }

    override fun openInteractive(interactive: CardType) {
        val interactiveFragment = createInteractiveFragment(interactive)

        interactiveFragment?.let { fragment ->
            viewModelInternal.sortMode = interactive
            fragment.setRetainInstance(false)
            replaceFragment(fragment, animate = true)

            // Passing 0, 0 gives the unscrolled state: a transparent toolbar with no elevation.
            setToolbarTitle("") // Reset toolbar title.
            // Force the recalculation of the shadow.
            onScrolled2(0, 0)
        }
    }

    override fun setToolbarTitle(title: CharSequence?, textColor: Int, textStyle: Int, changeTitle: Boolean) {
        // When changeTitle is false the activity title stays as it was and only the visible
        // toolbar text changes.
        if (changeTitle)
            setTitle(title)
        toolbarTitleTextView.also {
            it.text = title
            it.setTextColor(textColor)
            it.typeface = Typeface.defaultFromStyle(textStyle)
        }
    }

    override fun onPageChanged(termPosition: Int, termCount: Int) {
    }

    override fun finish() {
        KeyboardUtils.hideKeyboard(this)
        super.finish()
    }

    override fun sendEvent(
        tag: String, screenName: String, state: ActionType,
        eventLabelExtras: Bundle?, extras: Bundle?
    ) {
        val termDefSet = viewModelInternal.termDefSet

        val eventAttribute = extras ?: Bundle()

        // The screen name, not the tag, decides this. Other screens use the set id, which is null
        // until a set is loaded.
        if (screenName == "BelviVio_Dashboard") {
            eventAttribute.putString("content_id", "Study Tools")
        } else {
            eventAttribute.putString("content_id", termDefSet?.id)
        }

        eventAttribute.putString("widget_context_id", termDefSet?.id)

        eventAttribute.putString("widget_context_name", "Study Tools")
        eventAttribute.putString("screen_name", screenName)
        eventAttribute.putString("content_title", termDefSet?.title)
        if (extras != null) {
            eventAttribute.putAll(extras)
        }
        // The component version is written last, so it replaces any value under the same key from
        // extras.
        eventAttribute.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value)
        // The label is an empty string until contentInfo exists, that is, until the first set has
        // loaded.
        sendEventAnalytics(tag, state, contentInfo?.toJson(eventLabelExtras) ?: "", eventAttribute)
    }

    override fun showFeedback(input: java.util.ArrayList<TermDef>, feedbackMap: Map<String, Feedback>) {
        val cardType = viewModelInternal.sortMode
        if (cardType == CardType.MATCHING) {
            // Counts the successful feedback entries: three successes among five entries give 3.
            val masteredCardsCount = feedbackMap.values.map { if (it.isSuccessful()) 1 else 0 }.reduce { acc, i -> acc + i }
            val eventAttributeBundle = Bundle().apply {
                putInt("MasteredCards", masteredCardsCount)
            }
            val contentAttributeBundle = Bundle().apply {
                putInt("cards_answered_at_first_try", masteredCardsCount)
            }
            sendEvent(CardType.MATCHING.tag, "LannoZa_Summary", ActionType.SUMMARY, eventAttributeBundle
                , contentAttributeBundle)
        } else {
            // Every type other than matching is reported under the PREPARE tag.
            sendEvent(CardType.PREPARE.tag, "LannoZa_Summary", ActionType.SUMMARY)
        }
        logInteractive(cardType.tag, "LannoZa_Summary")

        // MatchingSummaryFragment is stored as a LannoZaSummaryFragment, so it is a subtype of it.
        // Other types get no summary screen, although the analytics above have already been sent.
        val summaryInstance: LannoZaSummaryFragment? = when (cardType) {
            CardType.PREPARE -> LannoZaSummaryFragment()
            CardType.MATCHING -> MatchingSummaryFragment()
            else -> null
        }

        summaryInstance?.let { fragment ->
            fragment.setRetainInstance(false)
            // The summary is given the terms, the set title and the feedback before it is
            // committed, and it slides in as a forward move.
            fragment.bucket = Bucket(input)
            fragment.setSummaryTitle(viewModelInternal.termDefSet?.title)
            fragment.setFeedbacks(feedbackMap, viewModelInternal.viewMode)
            replaceFragment(fragment, true)
        }
    }

    protected fun resetToolbar() {
        // With no action bar this does nothing, not even clear the title text.
        supportActionBar?.let {
            // Update the toolbar icon and navigation title.
            val currentInteractive = getCurrentInteractiveFragment()
            val (resId, contentDescription) = getNavigationIcons(currentInteractive)

            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(resId)
            it.setHomeActionContentDescription(contentDescription)

            toolbarTitleTextView.text = ""
        }
    }

    /**
     * Order matters: the fragment may consume back first; the dashboard then finishes the
     * activity; any other interactive returns to the dashboard and clears sortMode.
     */
    override fun onBackPressed() {
        val currentFragment = getCurrentInteractiveFragment()
        // If the container holds no BaseBelvivioFragment, back is ignored and super is never
        // called.
        if (currentFragment != null) {
            if (currentFragment.isBackHandled()) {
                return
            } else if (getCurrentInteractiveFragment() is DashboardFragment) {
                finish()
                return
            }
            replaceFragment(DashboardFragment(), animate = true, toBeReverse = true)
            viewModelInternal.sortMode = CardType.UNKNOWN
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_belvivio)
        container = findViewById(R.id.container)
        progressBar = findViewById(R.id.progressbar)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitleTextView = findViewById(R.id.toolbar_title)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        setSupportActionBar(toolbar)

        resetToolbar()
        // ViewModelProvider scopes the view model to this activity, so it survives configuration
        // changes together with sortMode and the loaded set.
        viewModelInternal = ViewModelProvider(this).get(TermDefViewModel::class.java)
    }

    override fun onDestroy() {
        if (contentInfo != null) {
            // CLOSE pairs with the OPEN event sent in onTermDefSetChanged and is skipped when no
            // set ever loaded.
            sendEvent("Study Tools", "BelviVio_Dashboard", ActionType.CLOSE)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home button goes through the same back logic as the system back key.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Both observers are tied to this activity's lifecycle, so values are delivered only while
        // it is started and stop when it is destroyed.
        getTermDefSetLiveData().observe(this) { onTermDefSetChanged(it) }
        getRecommendations(false, false).observe(this, recommendationObserver)

        // After recreation the fragment manager restores the previous fragment, so the dashboard
        // is added only on a fresh start with an empty container.
        if (savedInstanceState == null && getCurrentInteractiveFragment() == null) {
            replaceFragment(DashboardFragment())
        }
    }

    override fun onTermsUpdated(input: java.util.ArrayList<TermDef>) {
        // Restarts the interactive of the current sortMode with the reverse animation and reports
        // PRACTISE_MORE with the card tag as screen name; when sortMode has no fragment, nothing
        // happens.
        val cardType = viewModelInternal.sortMode
        val interactive = createInteractiveFragment(cardType)

        interactive?.let { fragment ->
            fragment.setRetainInstance(false)
            replaceFragment(fragment, animate = true, toBeReverse = true)

            setToolbarTitle("") // Reset toolbar title.
            // Force the recalculation of the shadow.
            onScrolled2(0, 0)
            sendEvent("Study Tools", cardType.tag, ActionType.PRACTISE_MORE)
        }
    }
}
