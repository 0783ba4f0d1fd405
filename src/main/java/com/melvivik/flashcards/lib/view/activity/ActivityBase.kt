/*
 * Hosts one deck or card editing screen at a time under a title bar with a close button, choosing
 * the fragment from an "event" string. onCreate applies a theme from the FlashcardNavigator
 * callback and copies intent extras into fields and a Bundle. It then hands off to
 * showFragmentForEvent, which either takes back the restored fragment or builds the matching one
 * and adds it through addFragment. openEvent switches screens at runtime, and back press and the
 * close button route through near-identical branches that map delete screens back to edit screens.
 * onSaveInstanceState writes the same keys that onCreate reads back.
 */
package com.melvivik.flashcards.lib.view.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.createdeck.CreateCardFragment
import app.createdeck.CreateDeckFragment
import app.createdeck.DeleteFragment
import app.flashcards.analytics.AppType
import app.flashcards.callbacks.Dismissable
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.ErrorDialogFragment
import flashcards.nav.FlashcardNavigator
import java.util.Timer
import java.util.TimerTask
import ui.util.UiHelper

class ActivityBase : AppCompatActivity(), View.OnClickListener {

    /**
     * The fragment currently shown. Reading it before any assignment throws, which is why
     * onSaveInstanceState checks isInitialized first.
     */
    private lateinit var fragment: Fragment
    /**
     * Selects the screen. A value from saved state replaces the one taken from the intent.
     */
    private var event: String? = null
    private var deck: Deck? = null
    /**
     * Defaults to an empty string. It is forwarded to the card and delete fragments under "deck
     * type".
     */
    private var deckType: String = ""
    private lateinit var title: TextView
    private lateinit var titleLinearLayout: LinearLayout
    private lateinit var closeButton: ImageButton
    private var isTablet: Boolean = false
    private var helper: FlashcardNavigator? = null
    private var card: Card? = null
    /**
     * Text from the "back" extra. It is forwarded to the note-based card screen.
     */
    var intentBack: String? = null
    var front: String? = ""
    var back: String? = ""
    var cardSaved = false
    var isNote = false
    /**
     * Defaults to true, the same default used when reading the intent extra.
     */
    private var createDeckFrom = true
    /**
     * Replaced in onCreate by the navigator config's app type when one is available, otherwise
     * kept as MOJO.
     */
    private var deckMode = AppType.MOJO
    /**
     * Dismissed after every back press and close-button press.
     */
    private var presenter: Dismissable? = null
    private var themeProvider: ThemeProvider? = null

    interface ThemeProvider {
        @androidx.annotation.StyleRes
        fun getThemeResId(): Int
    }

    /**
     * Resolves the attribute with references followed. If the theme lacks it, the TypedValue keeps
     * resourceId 0 and data 0, so the result is 0.
     */
    fun getThemeColor(context: Context, @AttrRes id: Int): Int {
        val tv = resolveThemeAttribute(context, id)
        val resId = tv.resourceId
        // A nonzero `resourceId` means the attribute points at a resource, which is passed on.
        // Otherwise the raw `data` is the colour itself and is returned as is.
        return if (resId == 0) tv.data else ContextCompat.getColor(context, resId)
    }

    private fun resolveThemeAttribute(context: Context, @AttrRes id: Int): TypedValue {
        val theme: Resources.Theme = context.theme
        val typedValue = TypedValue()
        // The Boolean result is ignored. Passing true resolves references, so resourceId names the
        // final resource.
        theme.resolveAttribute(id, typedValue, true)
        return typedValue
    }

    fun getDeckMode(): AppType {
        return deckMode
    }

    companion object {
        /**
         * Simple class name, used as the Log.d tag.
         */
        private val TAG = ActivityBase::class.java.simpleName
        val tag: String
            get() = TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // presenter and themeProvider are both taken from this one navigator instance.
        helper = FlashcardNavigator()
        presenter = helper?.deckListener
        themeProvider = helper?.callback
        // This call's result is only printed. The theme actually applied comes from the second
        // call on the next line.
        themeProvider?.getThemeResId().also { print(it) }
        // Applied before setContentView so the inflated layout uses the theme, and force=true lets
        // it override attributes already set.
        themeProvider?.let { theme.applyStyle(it.getThemeResId(), true) }
        deckMode = helper?.config?.appType ?: AppType.MOJO
        setContentView(R.layout.activity_base)
        isTablet = isTablet(this)
        closeButton = findViewById(R.id.activityCard_buttonClose)
        title = findViewById(R.id.activityCard_titleTextView)
        UiHelper.applyTitleStyle(title)
        titleLinearLayout = findViewById<LinearLayout>(R.id.titleBar_linearLayout)
        closeButton.setOnClickListener(this)
        event = intent.getStringExtra("event")
        createDeckFrom = intent.getBooleanExtra("create deck from", true)
        // Saved values override those read from the intent just above, e.g. a restored event wins
        // over the "event" extra.
        if (savedInstanceState != null) {
            event = savedInstanceState.getString("event")
            front = savedInstanceState.getString("front")
            back = savedInstanceState.getString("back")
            deckList = savedInstanceState.getParcelableArrayList<Deck>("deck_list")
            isNote = savedInstanceState.getBoolean("isNote")
            createDeckFrom = savedInstanceState.getBoolean("create deck from")
            deckType = savedInstanceState.getString("deck type", "")
        }
        // Collects only the extras that are present. showFragmentForEvent then adds event-specific
        // keys to it.
        val bundle = Bundle()
        if (intent.getParcelableExtra<Parcelable>("card") != null) {
            card = intent.getParcelableExtra("card")
            bundle.putParcelable("card", card)
        }
        if (intent.getParcelableExtra<Parcelable>("deck") != null) {
            deck = intent.getParcelableExtra("deck")
            bundle.putParcelable("deck", deck)
        }
        if (intent.getStringExtra("deck type") != null) {
            deckType = intent.getStringExtra("deck type") ?: ""
            bundle.putString("deck type", deckType)
        }
        if (intent.getParcelableArrayListExtra<Parcelable>("deck_list") != null) {
            // The null check on the preceding line means the !! only runs when the list exists.
            deckList = intent.getParcelableArrayListExtra<Deck>("deck_list")!!
            bundle.putParcelableArrayList("deck_list", deckList)
        }
        if (intent.getStringExtra("back") != null) {
            intentBack = intent.getStringExtra("back")
            // Overwriting the extra means a later read of this intent object yields an empty
            // string, not the original text.
            intent.putExtra("back", "")
            bundle.putString("back", intentBack)
        }
        // The saved state is passed so that a recreated activity reuses the restored fragment
        // instead of adding another.
        showFragmentForEvent(savedInstanceState, bundle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only saved when `fragment` is assigned. If the first `onCreate` got a null or unmatched
        // event, nothing was assigned and no "fragment" entry is written.
        if (::fragment.isInitialized) supportFragmentManager.putFragment(outState, "fragment", fragment)
        outState.putString("event", event)
        outState.putString("front", front)
        outState.putString("back", back)
        outState.putParcelableArrayList("deck_list", deckList)
        outState.putBoolean("isNote", isNote)
        outState.putBoolean("create deck from", createDeckFrom)
        outState.putString("deck type", deckType)
    }

    /**
     * Switches to a new event on a live activity. For example, openEvent(b, "delete deck") removes
     * the fragment tagged CreateDeckFragment and then adds a DeleteFragment built from b. Passing
     * null state always builds a new fragment.
     */
    fun openEvent(bundle: Bundle, event: String) {
        this.event = event
        removeFragmentForEvent(event)
        showFragmentForEvent(null, bundle)
    }

    /**
     * Maps the new event to the tag of the screen it replaces: "create card via note" to
     * DeleteFragment, "delete deck" to CreateDeckFragment, anything else to CreateCardFragment. If
     * no fragment has that tag, nothing is removed.
     */
    private fun removeFragmentForEvent(event: String) {
        val fragmentName: String = when (event) {
            "create card via note" -> {
                DeleteFragment.getTag()
            }

            "delete deck" -> {
                CreateDeckFragment.getTag()
            }

            else -> {
                // "create deck", "edit card"
                CreateCardFragment.getTag()
            }
        }
        val fragment = supportFragmentManager.findFragmentByTag(fragmentName)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    /**
     * A null or unmatched event adds nothing and leaves fragment unassigned.
     */
    private fun showFragmentForEvent(savedInstanceState: Bundle?, bundle: Bundle) {
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the shown fragment itself, so only
            // the reference is fetched back and nothing new is added. If no "fragment" entry was
            // saved, `fragment` stays unassigned.
            supportFragmentManager.getFragment(savedInstanceState, "fragment")?.let { fragment = it }
        } else {
            // A local copy lets the nullable field be smart-cast for the when.
            val event = event
            if (event != null) when (event) {
                "create deck" -> {
                    fragment = CreateDeckFragment()
                    bundle.putString("event", event)
                    bundle.putBoolean("create deck from", createDeckFrom)
                    addFragment(bundle, fragment)
                }

                "edit deck" -> {
                    fragment = CreateDeckFragment()
                    bundle.putString("event", event)
                    bundle.putParcelable("deck", deck)
                    addFragment(bundle, fragment)
                }

                "create card" -> {
                    fragment = CreateCardFragment()
                    bundle.putString("event", event)
                    bundle.putString("deck type", deckType)
                    addFragment(bundle, fragment)
                }

                "edit card" -> {
                    fragment = CreateCardFragment()
                    bundle.putString("event", event)
                    bundle.putParcelable("card", card)
                    bundle.putString("deck type", deckType)
                    addFragment(bundle, fragment)
                }

                "create card via note" -> {
                    fragment = CreateCardFragment()
                    bundle.putString("event", event)
                    bundle.putParcelableArrayList("deck_list", deckList)
                    bundle.putString("deck type", deckType)
                    bundle.putString("back", intentBack)
                    addFragment(bundle, fragment)
                }

                "delete card", "delete deck" -> {
                    fragment = DeleteFragment()
                    bundle.putString("event", event)
                    bundle.putString("deck type", deckType)
                    addFragment(bundle, fragment)
                }

                "delete card long press", "delete deck long press" -> {
                    // Long-press variants build the same DeleteFragment with the same arguments.
                    // Only the event value passed in differs.
                    fragment = DeleteFragment()
                    bundle.putString("event", event)
                    bundle.putString("deck type", deckType)
                    addFragment(bundle, fragment)
                }
            }
        }
    }

    /**
     * Sets the bundle as the fragment's arguments, replaces the container's content and records a
     * back-stack entry. Every added fragment, the first included, can therefore be popped.
     */
    private fun addFragment(bundle: Bundle, fragment: Fragment) {
        fragment.arguments = bundle
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.activityDeck_fragment, fragment)
                .addToBackStack(null)
                .commit()
    }

    fun hideCloseButtonDelayed(delay: Long) {
        UiHelper.hideViewDelayed(this, closeButton, delay)
    }

    /**
     * Defaults to a 2000 ms delay.
     */
    fun hideTitleBarDelayed(delay: Long = 2000) {
        UiHelper.hideViewDelayed(this, titleLinearLayout, delay)
    }

    /**
     * Masks out the size bits of screenLayout. Large (3) and extra-large (4) count as tablet,
     * while normal (2) does not.
     */
    fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * LOCKED holds the current orientation until resetOrientation runs. Any exception is only
     * logged.
     */
    fun fixOrientation() {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        } catch (e: Exception) {
            Log.d(TAG, "[fixOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * Creates a new Timer thread on each call. The task cancels its timer after posting, so the
     * thread ends after one run.
     */
    fun resetOrientationDelayed(delayInMills: Long) {
        val timer = Timer()
        val resetOrientation = object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the timer thread, so the orientation change is posted
                // to the UI thread.
                runOnUiThread { resetOrientation() }
                timer.cancel()
            }
        }
        // Fires once, `delayInMills` ms later, and hands the reset to the main thread.
        timer.schedule(resetOrientation, delayInMills)
    }

    /**
     * UNSPECIFIED lets the system pick the orientation again.
     */
    private fun resetOrientation() {
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
            Log.d(TAG, "[resetOrientation]Exception Occurred:" + e.message)
        }
    }

    /**
     * May become null when restored from a bundle that lacks "deck_list". The setter only stores
     * the value.
     */
    var deckList: ArrayList<Deck>? = ArrayList()
        set(deckList) {
            field = deckList
        }


    /**
     * Shows the dialog through the fragment manager under the fixed tag held in claveta.
     */
    fun showErrorDialog(errorTitle: String, errorMessage: String) {
        val errorFragment = ErrorDialogFragment(errorTitle, errorMessage)
        val manager = supportFragmentManager
        val claveta = "TAG"
        errorFragment.show(manager, claveta)
    }

    /**
     * super runs first, then the event decides the next screen. For example, "delete deck" pops
     * the stack, adds CreateDeckFragment with event "edit deck" and the deck, and retitles the
     * bar. Leaving the note-based card screen finishes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideSoftKeyboard()
        if (event == "delete card") {
            fragment = CreateCardFragment()
            val bundle = Bundle()
            bundle.putString("event", "edit card")
            bundle.putParcelable("card", card)
            supportFragmentManager.popBackStack()
            addFragment(bundle, fragment)
            event = "edit card"
            title.text = getString(R.string.edit_flashcard)
        } else if (event == "delete deck") {
            fragment = CreateDeckFragment()
            val bundle = Bundle()
            bundle.putString("event", "edit deck")
            bundle.putParcelable("deck", deck)
            supportFragmentManager.popBackStack()
            addFragment(bundle, fragment)
            event = "edit deck"
            title.text = getString(R.string.editDeck_title)
        } else if (event == "create card via note") {
            (fragment as CreateCardFragment).trackFirstEvent()
            // Reset before finishing the note-based card screen.
            cardSaved = false
            finish()
        } else if (event == "create deck" && isNote) {
            fragment = CreateCardFragment()
            val bundle = Bundle()
            bundle.putString("event", "create card via note")
            bundle.putParcelable("card", card)
            supportFragmentManager.popBackStack()
            addFragment(bundle, fragment)
            event = "create card via note"
            title.text = getString(R.string.create_flashcard)
        } else {
            finish()
        }
        // Runs after every branch, including those that call finish.
        presenter?.dismiss()
    }

    /**
     * Only the close button is handled. Its branches match onBackPressed, except that the two
     * delete branches add on top without popping and dismiss is called both before and after.
     */
    override fun onClick(v: View?) {
        if (v == closeButton) {
            presenter?.dismiss()
            hideSoftKeyboard()
            if (event == "delete card") {
                fragment = CreateCardFragment()
                val bundle = Bundle()
                bundle.putString("event", "edit card")
                bundle.putParcelable("card", card)
                addFragment(bundle, fragment)
                event = "edit card"
                title.text = getString(R.string.edit_flashcard)
            } else if (event == "delete deck") {
                fragment = CreateDeckFragment()
                val bundle = Bundle()
                bundle.putString("event", "edit deck")
                bundle.putParcelable("deck", deck)
                addFragment(bundle, fragment)
                event = "edit deck"
                title.text = getString(R.string.editDeck_title)
            } else if (event == "create card via note") {
                (fragment as CreateCardFragment).trackFirstEvent()
                cardSaved = false
                finish()
            } else if (event == "create deck" && isNote) {
                fragment = CreateCardFragment()
                val bundle = Bundle()
                bundle.putString("event", "create card via note")
                bundle.putParcelable("card", card)
                supportFragmentManager.popBackStack()
                addFragment(bundle, fragment)
                event = "create card via note"
                title.text = getString(R.string.create_flashcard)
            } else {
                finish()
            }
            presenter?.dismiss()
        }
    }

    /**
     * Acts only if the view accepts focus, then toggles the soft input with SHOW_FORCED.
     */
    fun showSoftKeyboard(view: View) {
        if (view.requestFocus()) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the keyboard using the focused
     * view's window token.
     */
    fun hideSoftKeyboard() {
        currentFocus?.let {
            val context = it.context ?: return
            val inputManager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
