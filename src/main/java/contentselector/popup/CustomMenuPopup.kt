/*
 * Builds and immediately shows a floating menu popup that is configured through a nested builder.
 * MenuBuilder collects, for each option, a visibility flag and an enabled flag, plus a color mode,
 * a focusability flag and two callbacks. build() passes the builder to the CustomMenuPopup
 * constructor, which copies every value into its own fields. The last init block then creates an
 * EquationTextRenderer from those fields, wraps it in a PopupWindow and shows it, so the class has
 * no separate show call. The renderer reports option-state changes and item actions back through
 * the copied callbacks, and an outside touch makes it dispatch its state.
 */
package contentselector.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import app.contentselector.EquationTextRenderer

import com.dratetia.contentselector.R

import contentselector.colors.ColorMode

import app.contentselector2.ContentSelectorItemType
import app.contentselector2.ContentSelectorScreenInfoList

/**
 * Holds a snapshot of the builder taken during construction, so changing the builder afterwards
 * has no effect on an existing popup.
 */
class CustomMenuPopup(builder: MenuBuilder) {
    private lateinit var customMenuView: EquationTextRenderer

    /**
     * createMenuView pushes each flag into the renderer once: the show* flags go to its like-named
     * properties, and the *Enabled flags go through its setters.
     */
    private var showHighlight: Boolean = builder.isShowHighlight
    private var showNote: Boolean = builder.isShowNote
    private var showAIStudy: Boolean = builder.isShowAIStudy
    private var showFlashCard: Boolean = builder.isShowFlashCard
    private var showSearch: Boolean = builder.isShowSearch
    private var showSocialPost: Boolean = builder.isShowSocialPost
    private var showAudioOption: Boolean = builder.isShowAudioOption
    private var showCopyOption: Boolean = builder.isShowCopyOption
    private var showTranslateOption: Boolean = builder.isShowTranslateOption
    private var highlightEnabled: Boolean = builder.isHighlightEnabled
    private var noteEnabled: Boolean = builder.isNoteEnabled
    private var aiStudyEnabled: Boolean = builder.isAIStudyEnabled
    private var socialPostEnabled: Boolean = builder.isSocialPostEnabled
    private var flashcardEnabled: Boolean = builder.isFlashcardEnabled
    private var searchEnabled: Boolean = builder.isSearchEnabled
    private var startAudiobookEnabled: Boolean = builder.isStartAudiobookEnabled
    private var copyEnabled: Boolean = builder.isCopyEnabled
    private var translateEnabled: Boolean = builder.isTranslateEnabled

    private var theme: ColorMode = builder.getTheme
    private val context: Context = builder.getContext
    /**
     * Applied to the PopupWindow in createPopupWindow, where it replaces the true passed to the
     * PopupWindow constructor. The builder defaults it to false.
     */
    private var focusable: Boolean = builder.isFocusable

    init {
        builder.getMenuScreenInfoList
    }

    /**
     * Both callbacks may be null. They are read only when the renderer fires its listeners, and
     * the safe calls skip a null callback.
     */
    private var onOptionsChanged = builder.getOnOptionsChanged

    private var onItemClick = builder.getOnItemClick

    /**
     * Stays null until the last init block assigns it, so dismiss() called before then fails on
     * the !!.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Assigns every flag and the theme to the renderer before calling bindAll, then attaches the
     * two listeners.
     */
    private fun createMenuView(): EquationTextRenderer {
        return EquationTextRenderer(context).apply {
            setHighlightEnabled(highlightEnabled)
            setNoteEnabled(noteEnabled)
            setAIStudyEnabled(aiStudyEnabled)
            setSocialPostEnabled(socialPostEnabled)
            setFlashcardEnabled(flashcardEnabled)
            setSearchEnabled(searchEnabled)
            setStartAudiobookEnabled(startAudiobookEnabled)
            setCopyEnabled(copyEnabled)
            setTranslateEnabled(translateEnabled)

            showHighlight = this@CustomMenuPopup.showHighlight
            showNote = this@CustomMenuPopup.showNote
            showAIStudy = this@CustomMenuPopup.showAIStudy
            showFlashCard = this@CustomMenuPopup.showFlashCard
            showSearch = this@CustomMenuPopup.showSearch
            showSocialPost = this@CustomMenuPopup.showSocialPost
            showAudioOption = this@CustomMenuPopup.showAudioOption
            showCopyOption = this@CustomMenuPopup.showCopyOption
            showTranslateOption = this@CustomMenuPopup.showTranslateOption

            theme = this@CustomMenuPopup.theme
            // No screen info list is supplied: the property is set to null, and bindAll gets null
            // as its second argument.
            customMenuScreenInfoList = null
            bindAll(theme, null)

            // Forwards the nine states in the order the onOptionsChanged type declares them
            // (highlight, note, AI study, social post, flashcard, search, audiobook, copy,
            // translate), then calls dismiss().
            setOnStateChangedListener { isHighlightEnabled, isNoteEnabled, isAIStudyEnabled, isSocialPostEnabled, isFlashcardEnabled, isSearchEnabled, isStartAudiobookEnabled, isCopyEnabled, isTranslateEnabled ->
                onOptionsChanged?.invoke(isHighlightEnabled, isNoteEnabled, isAIStudyEnabled, isSocialPostEnabled, isFlashcardEnabled, isSearchEnabled, isStartAudiobookEnabled, isCopyEnabled, isTranslateEnabled)
                dismiss()
            }

            // Passes item actions straight through with their automatic flag, and unlike state
            // changes, it is not followed by a dismiss() call.
            setOnActionListener { itemType, isAutomatic ->
                onItemClick?.invoke(itemType, isAutomatic)
            }
        }
    }

    /**
     * customMenuView must be assigned before the window exists, because the touch interceptor
     * reads that lateinit field. The returned window is already showing.
     */
    private fun createPopupWindow(): PopupWindow {
        customMenuView = createMenuView()
        // The width and height assignments below repeat the WRAP_CONTENT sizes given here.
        return PopupWindow(customMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isTouchable = true
            // Outside touchability makes the window deliver touches outside its bounds as
            // ACTION_OUTSIDE to the interceptor and close on such a touch.
            isOutsideTouchable = true
            isFocusable = focusable
            // A non-null background that is fully transparent, so the window keeps its own
            // outside-touch handling without painting anything behind the menu view.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.PopupAnimation
            setTouchInterceptor { view, event ->
                handleOutsideTouch(view, event)
            }
            // Shown with FILL gravity at offset 0,0 while still inside the constructor, before the
            // result is stored in popupWindow.
            showAtLocation(customMenuView, Gravity.FILL, 0, 0)
        }
    }

    // Touches outside the popup let the menu dispatch its state; the event is never consumed.
    private fun handleOutsideTouch(view: View, event: MotionEvent): Boolean {
        // On an outside touch the renderer publishes its current state first, and then the
        // intercepted view performs a click.
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            customMenuView.dispatchState()
            view.performClick()
        }
        // This hands the event back to the PopupWindow's normal handling, which dismisses the
        // window on an outside touch.
        return false
    }

    /**
     * Dismisses only while the window is showing, so calling it more than once is harmless. It
     * requires popupWindow to be assigned, which holds once construction has finished.
     */
    fun dismiss() {
        if (popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
    }


    companion object {
        /**
         * Uses the receiver Activity as the context. The block configures a fresh MenuBuilder, and
         * build() constructs the popup, which also shows it.
         */
        inline fun Activity.create(block: MenuBuilder.() -> Unit): CustomMenuPopup = MenuBuilder(this).apply(block).build()
    }

    /**
     * Must stay below every property initializer, because init blocks and initializers run from
     * top to bottom. Moved higher, it would build the menu from default false flags, a null theme
     * and null callbacks.
     */
    init {
        popupWindow = createPopupWindow()
    }

    /**
     * Every option starts visible and enabled, the theme starts as LIGHT_MODE, focusable starts
     * false, and both callbacks stay null until they are set.
     */
    class MenuBuilder(private val context: Context) {
        private var highlightEnabled: Boolean = true
        private var bookmarkEnabled: Boolean = true
        private var noteEnabled: Boolean = true
        private var aiStudyEnabled: Boolean = true
        private var socialPostEnabled: Boolean = true
        private var flashcardEnabled: Boolean = true
        private var searchEnabled: Boolean = true
        private var startAudiobookEnabled: Boolean = true
        private var copyEnabled: Boolean = true
        private var translateEnabled: Boolean = true

        private var showHighlight: Boolean = true
        private var showNote: Boolean = true
        private var showAIStudy: Boolean = true
        private var showFlashCard: Boolean = true
        private var showSearch: Boolean = true
        private var showSocialPost: Boolean = true
        private var showAudioOption: Boolean = true
        private var showCopyOption: Boolean = true
        private var showTranslateOption: Boolean = true

        private var theme: ColorMode = ColorMode.LIGHT_MODE
        private var focusable: Boolean = false

        private var onOptionsChanged: ((Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit)? = null

        private var onItemClick: ((ContentSelectorItemType, isAutomatic: Boolean) -> Unit)? = null

        // Toggle Methods
        var isHighlightEnabled: Boolean
            get() = highlightEnabled
            set(value) {
                highlightEnabled = value
            }
        var isBookmarkEnabled: Boolean
            get() = bookmarkEnabled
            set(value) {
                bookmarkEnabled = value
            }
        var isNoteEnabled: Boolean
            get() = noteEnabled
            set(value) {
                noteEnabled = value
            }
        var isAIStudyEnabled: Boolean
            get() = aiStudyEnabled
            set(value) {
                aiStudyEnabled = value
            }
        var isSocialPostEnabled: Boolean
            get() = socialPostEnabled
            set(value) {
                socialPostEnabled = value
            }
        var isFlashcardEnabled: Boolean
            get() = flashcardEnabled
            set(value) {
                flashcardEnabled = value
            }
        var isSearchEnabled: Boolean
            get() = searchEnabled
            set(value) {
                searchEnabled = value
            }
        var isStartAudiobookEnabled: Boolean
            get() = startAudiobookEnabled
            set(value) {
                startAudiobookEnabled = value
            }
        var isCopyEnabled: Boolean
            get() = copyEnabled
            set(value) {
                copyEnabled = value
            }
        var isTranslateEnabled: Boolean
            get() = translateEnabled
            set(value) {
                translateEnabled = value
            }

        // Show Methods
        var isShowHighlight: Boolean
            get() = showHighlight
            set(value) {
                showHighlight = value
            }
        var isShowNote: Boolean
            get() = showNote
            set(value) {
                showNote = value
            }
        var isShowAIStudy: Boolean
            get() = showAIStudy
            set(value) {
                showAIStudy = value
            }
        var isShowFlashCard: Boolean
            get() = showFlashCard
            set(value) {
                showFlashCard = value
            }
        var isShowSearch: Boolean
            get() = showSearch
            set(value) {
                showSearch = value
            }
        var isShowSocialPost: Boolean
            get() = showSocialPost
            set(value) {
                showSocialPost = value
            }
        var isShowAudioOption: Boolean
            get() = showAudioOption
            set(value) {
                showAudioOption = value
            }
        var isShowCopyOption: Boolean
            get() = showCopyOption
            set(value) {
                showCopyOption = value
            }
        var isShowTranslateOption: Boolean
            get() = showTranslateOption
            set(value) {
                showTranslateOption = value
            }

        // Other Toggles
        var isFocusable: Boolean
            get() = focusable
            set(value) {
                focusable = value
            }

        // Functional Callback
        var getOnOptionsChanged: ((Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit)?
            get() = onOptionsChanged
            set(value) {
                onOptionsChanged = value
            }

        var getOnItemClick: ((ContentSelectorItemType, Boolean) -> Unit)?
            get() = onItemClick
            set(value) {
                onItemClick = value
            }

        val getContext: Context
            get() = context

        var getTheme: ColorMode
            get() = theme
            set(value) {
                theme = value
            }

        /**
         * Always returns null.
         */
        val getMenuScreenInfoList: ContentSelectorScreenInfoList?
            get() = null

        /**
         * Constructing the popup also shows it, so each build() call opens a new window.
         */
        fun build(): CustomMenuPopup = CustomMenuPopup(this)
    }
}
