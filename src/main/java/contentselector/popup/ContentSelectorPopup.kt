/*
 * Builds and immediately shows a floating popup of text-selection actions (highlight, note,
 * flashcard, search, dictionary, copy, audio, translate, post) at a given screen position. A
 * caller fills a Builder, usually through the Activity.create extension. build() passes the
 * Builder to the constructor, which copies every value into private fields. The init block then
 * creates the selector view from those fields, wires its listeners to the stored callbacks, wraps
 * it in a PopupWindow and shows it. Later changes go to the live view through updateOptions and
 * refresh, and every close path ends in dismissPopup.
 */
package contentselector.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.PopupWindow
import contentselector.FeedbackPopup as ContentSelectorView
import app.contentselector.TooltipView
import app.contentselector.showTooltip
import app.contentselector2.ContentSelectorScreenInfoList
import app.contentselector2.CreateOrEditAction
import app.contentselector2.HighlightColor
import contentselector.colors.ColorMode
import ui.viewutils.calcLeftEdge
import ui.viewutils.getScreenLocation

/**
 * Each instance shows its window as soon as it is constructed, so building one displays it with no
 * separate show call. The Builder's values are read only once, at construction; changing the
 * Builder afterwards has no effect on the popup.
 */
class ContentSelectorPopup(
    builder: Builder,
) {
    /**
     * Used to create the selector view and to reach the accessibility service.
     * createContentSelectorView dereferences it with !!, so it must be non-null when init runs.
     */
    private var context: Context? = builder.context
    /**
     * Has no initializer; the init block assigns it. dismissPopup dereferences it with !!, so
     * nothing may call dismissPopup before init has finished.
     */
    private var popupWindow: PopupWindow?
    private lateinit var contentSelectorView: ContentSelectorView

    /** Screen position at which the popup is shown. */
    private var xOffset: Int = builder.xOffset
    /**
     * Both offsets go unchanged to showAtLocation with Gravity.NO_GRAVITY, so they place the
     * popup's top-left corner. For example, (120, 640) puts that corner 120 px right and 640 px
     * down.
     */
    private var yOffset: Int = builder.yOffset

    /**
     * The "enabled" flags from here on are copied into the view once, in
     * createContentSelectorView. updateOptions later writes new values straight to the view, so
     * these fields keep the Builder's values.
     */
    private var highlightEnabled: Boolean = builder.isHighlightEnabled
    private var shareNoteClicked: Boolean = builder.isShareNoteClicked
    private var shareEnabled: Boolean = builder.isShareEnabled

    private var noteEnabled: Boolean = builder.isNoteEnabled

    private var aiStudyEnabled: Boolean = builder.isAiStudyEnabled

    private var socialPostEnabled: Boolean = builder.isSocialPostEnabled

    /** Whether the new badge is shown for the post option. */
    private var socialPostNewBadgeEnabled: Boolean = builder.isSocialPostNewBadgeEnabled
    /**
     * Like the post badge above, each badge flag defaults to false in the Builder. Each is copied
     * one-to-one onto the view property with the matching name.
     */
    private var newNoteBadgeEnabled: Boolean = builder.isNewNoteBadgeEnabled
    private var aiStudyToolBadgeEnabled: Boolean = builder.isAiStudyToolBadgeEnabled
    private var newFlashcardBadgeEnabled: Boolean = builder.isNewFlashcardBadgeEnabled

    private var newSearchBadgeEnabled: Boolean = builder.isNewSearchBadgeEnabled

    private var newTranslateBadgeEnabled: Boolean = builder.isNewTranslateBadgeEnabled


    private var newDeleteBadgeEnabled: Boolean = builder.isNewDeleteBadgeEnabled
    private var newDictionaryBadgeEnabled: Boolean = builder.isNewDictionaryBadgeEnabled
    private var newStartAudiobookBadgeEnabled: Boolean = builder.isNewStartAudiobookBadgeEnabled
    private var newCopyBadgeEnabled: Boolean = builder.isNewCopyBadgeEnabled
    private var showHideOptionsMenuBadgeEnabled: Boolean = builder.isShowHideOptionsMenuBadgeEnabled

    private var flashcardEnabled: Boolean = builder.isFlashcardEnabled

    private var searchEnabled: Boolean = builder.isSearchEnabled

    private var dictionaryEnabled: Boolean = builder.isDictionaryEnabled

    private var removeEnabled: Boolean = builder.isRemoveEnabled

    private var startAudiobookEnabled: Boolean = builder.isStartAudiobookEnabled

    private var copyEnabled: Boolean = builder.isCopyEnabled

    private var showHideOptionsMenuEnabled: Boolean = builder.isShowHideOptionsMenuEnabled

    /**
     * The greyed-out flags are copied into the view next to the enabled flags. The Builder
     * defaults copy and audio-here to false.
     */
    private var copyGreyedOut: Boolean = builder.isCopyGreyedOut

    private var startAudioHereGreyOut: Boolean = builder.isStartAudioHereGreyOut

    private var highlighted: Boolean = builder.isHighlighted

    /**
     * Defaults to HighlightColor.NOCOLOR when the Builder does not set it. It is passed to the
     * view together with the highlighted flag.
     */
    private var highlightColor: HighlightColor = builder.highlightColor

    private var noteCreated: Boolean = builder.isNoteCreated

    private var flashcardCreated: Boolean = builder.isFlashcardCreated

    /** The active theme. */
    private var theme: ColorMode = builder.theme

    /** Flag specifying whether this popup should be treated as focusable. */
    private var focusable: Boolean = builder.isFocusable

    /** Flag specifying whether this popup should be laid out for a tablet. */
    private var tablet: Boolean = builder.isTablet

    /** Flag specifying whether this popup should turn on highlight limit reached error. */
    private var highlightLimitReached: Boolean = builder.isHighlightLimitReached

    /** Flag specifying whether this popup should turn on note limit reached error. */
    private var noteLimitReached: Boolean = builder.isNoteLimitReached

    /** Flag specifying whether this popup should turn on flashcard limit reached error. */
    private var flashcardLimitReached: Boolean = builder.isFlashcardLimitReached

    private var translateEnabled: Boolean = builder.isTranslateEnabled

    private var translateGrayedOut: Boolean = builder.isTranslateGrayedOut

    /**
     * The "show" flags are separate from the "enabled" flags, and both sets are copied into the
     * view. Every show flag defaults to true in the Builder.
     */
    private var showHighlight: Boolean = builder.isShowHighlight

    private var showNote: Boolean = builder.isShowNote

    /**
     * Reads the Builder's isAiStudyToolEnabled, which defaults to true. It is assigned to the
     * view's showAIStudyTool.
     */
    private var showAiStudyTool: Boolean = builder.isAiStudyToolEnabled

    private var showSocialPost: Boolean = builder.isShowSocialPost

    private var showFlashCard: Boolean = builder.isShowFlashCard

    private var showSearch: Boolean = builder.isShowSearch

    private var showDictionary: Boolean = builder.isShowDictionary

    private var showHideOption: Boolean = builder.isShowHideOption

    private var showAudioOption: Boolean = builder.isShowAudioOption

    private var showCopyOption: Boolean = builder.isShowCopyOption

    private var showTranslateOption: Boolean = builder.isShowTranslateOption

    /**
     * May be null because the Builder defaults it to null. It is handed unchanged to the view's
     * bindData call.
     */
    private var highlightPalette: ContentSelectorScreenInfoList? = builder.highlightPalette

    /**
     * Has HighlightColor as its receiver, so the color listener below calls it with the chosen
     * color as the receiver. Unlike most handlers, it does not dismiss the popup.
     */
    private var onHighlightColorChanged: (HighlightColor.() -> Unit)? = builder.onColorChanged

    private var onModeChanged: (CreateOrEditAction.() -> Unit)? = builder.onModeChanged

    /**
     * Each action callback is optional and called with ?.invoke, so an unset callback does
     * nothing. The related listener still dismisses the popup where it normally would.
     */
    private var onTranslateAction: (() -> Unit)? = builder.onTranslateAction

    private var onNoteAction: (() -> Unit)? = builder.onNoteAction

    private var onCopyAction: (() -> Unit)? = builder.onCopyAction

    private var onRemoveAction: (() -> Unit)? = builder.onRemoveAction

    private var onDictionaryAction: (() -> Unit)? = builder.onDictionaryAction

    private var onFlashcardAction: (() -> Unit)? = builder.onFlashcardAction

    private var onSearchAction: (() -> Unit)? = builder.onSearchAction

    private var onHideOptionsAction: (() -> Unit)? = builder.onHideOptionsAction

    private var onAudiobookAction: (() -> Unit)? = builder.onAudiobookAction

    private var onSocialAction: (() -> Unit)? = builder.onSocialAction

    private var onSocialPostAction: (() -> Unit)? = builder.onSocialPostAction

    private var onShareAction: (() -> Unit)? = builder.onShareAction

    // Initialize popup content (the Content Selector view) and the popup window itself.
    init {
        // This block must stay below every property declaration. Kotlin runs initializers and init
        // blocks in source order, so createContentSelectorView would otherwise read fields that
        // are not yet set.
        popupWindow = createPopupWindow()
    }

    companion object {
        /**
         * Creates a new [ContentSelectorPopup] on this activity and shows it.
         *
         * @param block A block that configures the [ContentSelectorPopup.Builder].
         * @return A fully configured [ContentSelectorPopup] instance.
         */
        fun Activity.create(
            block: Builder.() -> Unit,
        ): ContentSelectorPopup {
            // Uses the receiving Activity as the Builder's context and applies the caller's block
            // to the Builder. build() then constructs, and so shows, the popup. Because this is an
            // extension inside the companion, callers need it in scope, for example through an
            // import of ContentSelectorPopup.Companion.create.
            return Builder(this)
                .apply(block)
                .build()
        }
    }

    /**
     * Builders are used to construct [ContentSelectorPopup] instances.
     * The most common way to create one is through the [create] factory.
     *
     * @property context The context used for view construction.
     */
    class Builder(var context: Context) {

        /**
         * Both offsets start at 0, which places the popup in the top-left corner unless the caller
         * sets them.
         */
        var xOffset: Int = 0
        var yOffset: Int = 0

        /**
         * Highlight, share, note, AI study, search and translate start enabled. Post, flashcard,
         * dictionary, remove, audiobook, copy and the options menu start disabled.
         */
        var isHighlightEnabled: Boolean = true

        var isShareNoteClicked: Boolean = false

        var isShareEnabled: Boolean = true
        var isNoteEnabled: Boolean = true

        var isAiStudyEnabled: Boolean = true
        var isSocialPostEnabled: Boolean = false

        var isSocialPostNewBadgeEnabled: Boolean = false
        var isNewNoteBadgeEnabled: Boolean = false
        var isAiStudyToolBadgeEnabled: Boolean = false

        var isShowHideOptionsMenuBadgeEnabled: Boolean = false
        var isNewSearchBadgeEnabled: Boolean = false
        var isNewFlashcardBadgeEnabled: Boolean = false
        var isNewDeleteBadgeEnabled: Boolean = false
        var isNewDictionaryBadgeEnabled: Boolean = false
        var isNewStartAudiobookBadgeEnabled: Boolean = false
        var isNewCopyBadgeEnabled: Boolean = false
        var isNewTranslateBadgeEnabled: Boolean = false



        /**
         * These defaults are used whenever the configuring block leaves a flag unset. For example,
         * a block that only sets isCopyEnabled still gets search enabled and flashcard disabled.
         */
        var isFlashcardEnabled: Boolean = false
        var isSearchEnabled: Boolean = true
        var isDictionaryEnabled: Boolean = false
        var isRemoveEnabled: Boolean = false
        var isStartAudiobookEnabled: Boolean = false
        var isCopyEnabled: Boolean = false
        var isShowHideOptionsMenuEnabled: Boolean = false
        var isCopyGreyedOut: Boolean =false
        var isStartAudioHereGreyOut: Boolean =false
        var isHighlighted: Boolean =false
        var highlightColor: HighlightColor = HighlightColor.NOCOLOR
        var isNoteCreated: Boolean =false
        var isFlashcardCreated: Boolean = false
        var theme: ColorMode = ColorMode.LIGHT_MODE
        var isFocusable: Boolean = false
        var isTablet: Boolean = false
        var isHighlightLimitReached: Boolean = false
        var isNoteLimitReached: Boolean = false
        var isFlashcardLimitReached: Boolean = false
        /**
         * Translate starts both enabled and greyed out. Both values go to the view unchanged.
         */
        var isTranslateEnabled: Boolean = true
        var isTranslateGrayedOut: Boolean = true
        var isAiStudyToolEnabled: Boolean = true
        var isShowAudioOption: Boolean = true
        var isShowCopyOption: Boolean = true
        var isShowDictionary: Boolean = true
        var isShowFlashCard: Boolean = true
        var isShowHideOption: Boolean = true
        var isShowHighlight: Boolean = true
        var isShowNote: Boolean = true
        var isShowSearch: Boolean = true
        var isShowSocialPost: Boolean = true
        var isShowTranslateOption: Boolean = true
        /**
         * Every callback and the palette default to null. Handlers whose callback stays unset
         * still run their dismiss step.
         */
        var highlightPalette: ContentSelectorScreenInfoList? = null
        var onColorChanged: (HighlightColor.() -> Unit)? = null
        var onModeChanged: (CreateOrEditAction.() -> Unit)? = null
        var onShareAction: (() -> Unit)? = null
        var onNoteAction: (() -> Unit)? = null
        var onCopyAction: (() -> Unit)? = null
        var onRemoveAction: (() -> Unit)? = null
        var onDictionaryAction: (() -> Unit)? = null
        var onFlashcardAction: (() -> Unit)? = null
        var onSearchAction: (() -> Unit)? = null
        var onHideOptionsAction: (() -> Unit)? = null
        var onAudiobookAction: (() -> Unit)? = null
        var onSocialAction: (() -> Unit)? = null
        var onSocialPostAction: (() -> Unit)? = null
        var onTranslateAction: (() -> Unit)? = null

        /**
         * Each call creates a new popup, and therefore a new window on screen. Calling build twice
         * on one Builder shows two popups.
         */
        fun build(): ContentSelectorPopup = ContentSelectorPopup(this)
    }

    /** Creates a new instance of [ContentSelectorView]. */
    private fun createContentSelectorView(): ContentSelectorView =
        ContentSelectorView(context!!).apply {

            // Configuration is applied inside apply on the new view, so the
            // this@ContentSelectorPopup qualifier is needed wherever a view property and a popup
            // field share a name.
            shareEnabled =  this@ContentSelectorPopup.shareEnabled
            shareNoteClicked = this@ContentSelectorPopup.shareNoteClicked
            copyGreyedOut = this@ContentSelectorPopup.copyGreyedOut
            noteEnabled = this@ContentSelectorPopup.noteEnabled
            isAIStudyEnabled = this@ContentSelectorPopup.aiStudyEnabled
            socialPostEnabled =
                this@ContentSelectorPopup.socialPostEnabled
            flashcardEnabled = this@ContentSelectorPopup.flashcardEnabled
            searchEnabled = this@ContentSelectorPopup.searchEnabled
            dictionaryEnabled = this@ContentSelectorPopup.dictionaryEnabled
            removeEnabled = this@ContentSelectorPopup.removeEnabled
            showHideOptionsMenuEnabled = this@ContentSelectorPopup.showHideOptionsMenuEnabled
            startAudiobookEnabled = this@ContentSelectorPopup.startAudiobookEnabled
            startAudioHereGreyOut = this@ContentSelectorPopup.startAudioHereGreyOut
            copyEnabled = this@ContentSelectorPopup.copyEnabled
            highlightEnabled = this@ContentSelectorPopup.highlightEnabled
            translateEnable  = this@ContentSelectorPopup.translateEnabled
            translateGrayedOut  = this@ContentSelectorPopup.translateGrayedOut

            this.showNote = this@ContentSelectorPopup.showNote
            this.showAIStudyTool = this@ContentSelectorPopup.showAiStudyTool
            this.showSocialPost = this@ContentSelectorPopup.showSocialPost
            this.showFlashCard = this@ContentSelectorPopup.showFlashCard
            this.showSearch = this@ContentSelectorPopup.showSearch
            this.showDictionary = this@ContentSelectorPopup.showDictionary
            this.showHideOption = this@ContentSelectorPopup.showHideOption
            this.showAudioOption = this@ContentSelectorPopup.showAudioOption
            this.showCopyOption = this@ContentSelectorPopup.showCopyOption
            this.showHighlight = this@ContentSelectorPopup.showHighlight
            this.showTranslateOption = this@ContentSelectorPopup.showTranslateOption

            socialPostNewBadgeEnabled =
                this@ContentSelectorPopup.socialPostNewBadgeEnabled

            newNoteBadgeEnabled = this@ContentSelectorPopup.newNoteBadgeEnabled
            isAIStudyToolBadgeEnabled =
                this@ContentSelectorPopup.aiStudyToolBadgeEnabled
            newFlashcardBadgeEnabled = this@ContentSelectorPopup.newFlashcardBadgeEnabled

            newSearchBadgeEnabled = this@ContentSelectorPopup.newSearchBadgeEnabled

            newDeleteBadgeEnabled = this@ContentSelectorPopup.newDeleteBadgeEnabled
            newDictionaryBadgeEnabled =
                this@ContentSelectorPopup.newDictionaryBadgeEnabled

            showHideOptionsMenuBadgeEnabled = this@ContentSelectorPopup.showHideOptionsMenuBadgeEnabled

            newStartAudiobookBadgeEnabled =
                this@ContentSelectorPopup.newStartAudiobookBadgeEnabled

            newCopyBadgeEnabled = this@ContentSelectorPopup.newCopyBadgeEnabled
            newTranslateBadgeEnabled = this@ContentSelectorPopup.newTranslateBadgeEnabled

            highlighted = this@ContentSelectorPopup.highlighted
            noteShared = this@ContentSelectorPopup.noteEnabled
            noteCreated = this@ContentSelectorPopup.noteCreated
            highlightColor = this@ContentSelectorPopup.highlightColor
            flashcardCreated = this@ContentSelectorPopup.flashcardCreated
            theme = this@ContentSelectorPopup.theme
            tablet = this@ContentSelectorPopup.tablet
            highlightLimitReached = this@ContentSelectorPopup.highlightLimitReached
            noteLimitReached = this@ContentSelectorPopup.noteLimitReached
            flashcardLimitReached =
                this@ContentSelectorPopup.flashcardLimitReached

            // Runs after all the flags above are set on the view. It receives the theme just
            // copied and the palette, which may be null.
            bindData(theme,highlightPalette)

            setOnPrimaryListener({})
            // Forwards the chosen color and leaves the popup open. This lets the user pick several
            // colors in a row.
            this.setOnHighlightColorListener{
                this@ContentSelectorPopup.onHighlightColorChanged?.invoke(it)
            }

            // Passes the CreateOrEditAction supplied by the view to onModeChanged, then dismisses.
            // The callback runs while the window is still showing.
            this.setOnNoteClickListener {
                this@ContentSelectorPopup.onModeChanged?.invoke(it)
                dismissPopup()
            }

            this.setOnNewPostClickListener {
                this@ContentSelectorPopup.onShareAction?.invoke()
                dismissPopup()
            }
            this.setOnAIStudyToolClickListener {
                this@ContentSelectorPopup.onNoteAction?.invoke()
                dismissPopup()
            }
            this.setOnFlashcardClickListener {
                this@ContentSelectorPopup.onCopyAction?.invoke()
                dismissPopup()
            }
            this.setOnSearchClickListener {
                this@ContentSelectorPopup.onRemoveAction?.invoke()
                dismissPopup()
            }
            this.setOnTranslateClickListener {
                this@ContentSelectorPopup.onSocialPostAction?.invoke()
                dismissPopup()
            }

            // Runs the dictionary callback first, then closes the popup.
            this.setOnDictionaryClickListener {
                this@ContentSelectorPopup.onDictionaryAction?.invoke()
                dismissPopup()
            }

            this.setOnDeleteClickListener {
                dismissPopup()
                this@ContentSelectorPopup.onFlashcardAction?.invoke()
            }

            setOnShareNoteClickListener {
                this@ContentSelectorPopup.onSearchAction?.invoke()
            }
            // Does not dismiss the popup, so the window stays showing after the callback.
            setOnMenuOptionsClickListener {
                this@ContentSelectorPopup.onHideOptionsAction?.invoke()
            }
            setOnAudioClickListener {
                dismissPopup()
                this@ContentSelectorPopup.onSocialAction?.invoke()
            }
            setOnCopyClickListener {
                this@ContentSelectorPopup.onAudiobookAction?.invoke()
                dismissPopup()
            }
            setOnCloseListener {
                    this@ContentSelectorPopup.onTranslateAction?.invoke()
            }

            // Forwards the view's tooltip request to the private showTooltip below. All four
            // arguments pass through unchanged.
            setOnToolTipListener {  view: View, layoutWidth: Int , layoutXPosition: Int, infoMessage: String ->
                showTooltip(view, layoutWidth, layoutXPosition, infoMessage)
            }

        }

    /** Creates a new instance of [PopupWindow] that should be shown. */
    private fun createPopupWindow(): PopupWindow {
        // The lateinit view must be assigned before the PopupWindow is built around it.
        // onTouchOutside, onPopupDismissed, updateOptions and refresh all read this field.
        contentSelectorView = createContentSelectorView()
        // The constructor's final true argument makes the window focusable. That value is then
        // replaced by the Builder's isFocusable, which defaults to false.
        return PopupWindow(contentSelectorView, WRAP_CONTENT, WRAP_CONTENT, true).apply {

            // Set wrap-content dimensions for this popup window.
            width = WRAP_CONTENT
            height = WRAP_CONTENT

            // Apply custom display properties.
            isTouchable = true
            // With outside touches enabled, touches beyond the popup reach the touch interceptor
            // as ACTION_OUTSIDE events.
            isOutsideTouchable = true
            isFocusable = focusable
            // A PopupWindow needs a background drawable for its own outside-touch and back-key
            // handling. A transparent one adds that without painting anything behind the view.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = com.dratetia.contentselector.R.style.PopupAnimation
            // Every touch event on the window goes through onTouchOutside first. Because that
            // method returns false, the window still handles each event normally.
            setTouchInterceptor { view, event -> onTouchOutside(view, event) }
            // Runs on every dismissal, whether it comes from dismissPopup, the outside-touch
            // handler or the window itself. The view is therefore told to close on each path.
            setOnDismissListener {
                onPopupDismissed()
            }

            // Show this popup window at the appropriate location.
            showAtLocation(contentSelectorView, Gravity.NO_GRAVITY, xOffset, yOffset)
        }
    }

    /** Callback to trigger when the user taps outside the bounds of the popup. */
    private fun onTouchOutside(view: View, event: MotionEvent): Boolean {
        // Only touches outside the popup are handled here. Touches inside pass straight through to
        // the view.
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            contentSelectorView.notifyClose()
            // Calls performClick on the view that received the event before announcing the close
            // and dismissing.
            view.performClick()
            // Speaks a fixed message when accessibility services are on, so screen-reader users
            // learn the popup has closed.
            context?.announceAccessibility("PopupWindow dismissed")
            dismissPopup()
        }
        // Always returns false, so the interceptor never consumes an event, including the outside
        // touch it just handled.
        return false
    }

    /** Callback to trigger when the popup has been dismissed. */
    private fun onPopupDismissed() {
        // The view is notified through notifyClose. On an outside touch this runs after the same
        // call in onTouchOutside, because dismissPopup triggers this listener.
        contentSelectorView.notifyClose()
    }


    /**
     * Builds a new TooltipView in the popup's current theme for each request, then places it under
     * the anchor view. The returned location is in screen coordinates.
     */
    private fun showTooltip(
        anchorView: View, layoutWidth: Int,
        layoutXPosition: Int,
        infoMessage: String
    ) {
        val viewPos = anchorView.getScreenLocation()

        val tooltipView = TooltipView(anchorView.context).apply {
            label = infoMessage
            theme = this@ContentSelectorPopup.theme
        }

        // The vertical position is the anchor's bottom edge. For an anchor at screen y = 300 with
        // height 48, the tooltip is placed at y = 348.
        tooltipView.showTooltip(
            layoutWidth,
            anchorView.calcLeftEdge(viewPos.x),
            layoutXPosition,
            viewPos.y + anchorView.height
        )
    }
    /**
     * Dismisses this popup window if it is showing.
     *
     * Clients should invoke this method to dismiss the window. Calling this method multiple times
     * will have no effect.
     */

    fun dismissPopup() {
        // Checks isShowing, so extra calls after the window has closed do nothing. It must not run
        // before init assigns popupWindow.
        if (popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Announces [text] through the accessibility service when it is enabled.
     */
    fun Context.announceAccessibility(text: String?) {
        // Declared as a member extension, so it can only be called on a Context inside this class
        // or within a scope that has the popup as a receiver.
        val a11yManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (a11yManager.isEnabled) {
            // Sends the event only when the service is enabled. It is an announcement-type event
            // whose text list holds the single given string.
            val event: AccessibilityEvent = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(text)
            a11yManager.sendAccessibilityEvent(event)
        }
    }

    /**
     * Changes nine enabled flags on the live view without recreating it. The popup's own fields
     * keep their Builder values, and flags not listed here, such as dictionary or remove, stay as
     * they were.
     */
    fun updateOptions(isHighLight: Boolean, isNote: Boolean, isFlashCard: Boolean, isSearch: Boolean, isPost: Boolean, isStartAudiobook: Boolean, isCopyEnabled: Boolean, isTranslateEnable: Boolean, isAIStudyEnabled: Boolean) {
        contentSelectorView.noteEnabled = isNote
        contentSelectorView.socialPostEnabled = isPost
        contentSelectorView.flashcardEnabled = isFlashCard
        contentSelectorView.searchEnabled = isSearch
        contentSelectorView.startAudiobookEnabled = isStartAudiobook
        contentSelectorView.copyEnabled = isCopyEnabled
        contentSelectorView.highlightEnabled = isHighLight
        contentSelectorView.translateEnable = isTranslateEnable
        contentSelectorView.isAIStudyEnabled = isAIStudyEnabled
        // Must come after the nine assignments so the view recomputes visibility from the new
        // values.
        contentSelectorView.updateAllVisibility()
    }
    /**
     * Asks the already-shown view to recompute its layout heights. It does not touch the enabled
     * flags or the window position.
     */
    fun refresh() {
        contentSelectorView.updateLayoutHeights()
    }
}
