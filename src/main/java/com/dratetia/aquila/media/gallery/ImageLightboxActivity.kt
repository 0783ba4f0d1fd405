package com.dratetia.aquila.media.gallery

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.glide.StudyToolEvents
import app.log.FontFamilyResolver
import app.log.Logger
import app.ui2.ensureNavigationIconFocusable
import app.ui2.focusNavigationIcon
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.data.AiStudyToolInfo
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.widget.ImageDescriptionFragment
import com.dratetia.aquila.media.gallery.widget.ImageGalleryFragment
import com.dratetia.aquila.media.gallery.widget.ImageLightboxView
import com.dratetia.aquila.media.gallery.widget.ImageViewerFragment
import com.dratetia.aquila.media.gallery.widget.ScaleMarkerFragment
import kotlinx.coroutines.launch

/**
 * An AppCompatActivity subclass to display a series of images.
 */
open class ImageLightboxActivity : AppCompatActivity(),
    ImageGalleryFragment.OnPositionSelectedListener, ImageLightboxView.Callback {

    protected lateinit var rootContainer: RelativeLayout
    protected lateinit var toolbar: Toolbar
    protected lateinit var toolbarTitleTextView: MathMlTextView

    private var dataHolder: DataHolderFragment? = null

    private var items: List<ImageItem>? = null
    private var originId: String? = null
    private var origin: String? = null
    private var currentPosition = 0

    private var theme: UserPreferenceTheme? = null
    private var addWhiteBackground = false
    private var startPosition = 0
    private var zoomEventListener: ZoomEventListener? = null
    private var needsAccessibilityFocus = false
    private var brisaBexImageResId = R.drawable.ic_bot

    private var showAiStudyTool = false

    private lateinit var imageBrisaBex: ImageView
    private var aiStudyToolInfo: AiStudyToolInfo? = null

    private var brisaBexVisible = false

    private var currentType = ContentType.UNDEFINED

    /**
     * Interface used by ImageLightboxActivity to communicate zoom events to interested observers.
     */
    interface ZoomEventListener {
        /**
         * Triggered when ImageLightboxActivity zooms in.
         */
        fun onZoomIn()

        /**
         * Triggered when ImageLightboxActivity zooms out.
         */
        fun onZoomOut()
    }

    private fun launchCloseInteractiveObserver() {
        lifecycleScope.launch {
            // Any emission on this flow closes the lightbox. The collector is tied to
            // lifecycleScope, so it stops when the activity is destroyed.
            StudyToolEvents.toolEvents.collect{
                finish()
            }
        }
    }

    /**
     * @return the current position in the gallery.
     */
    protected fun getCurrentPosition(): Int {
        return currentPosition
    }

    /**
     * @return the items backing the gallery.
     */
    protected fun getItems(): List<ImageItem>? {
        return items
    }

    override fun onZoomIn() {
        // Zoom events are dropped when no listener has been set.
        if (null != zoomEventListener) {
            zoomEventListener!!.onZoomIn()
        }
    }

    override fun onPositionSelected(position: Int) {
        currentPosition = position

        val item: ImageItem?

        if (items != null) {
            item = items!![position]
        } else {
            item = null
        }

        if (item != null) {
            // A displayTitle goes through setContent. Otherwise the HTML title is converted to
            // spans. With no items the title is cleared.
            if (item.displayTitle != null) {
                toolbarTitleTextView.setContent(item.displayTitle)
            } else {
                toolbarTitleTextView.text = ParseUtil.htmlToSpannable(item!!.title())
            }
        } else {
            toolbarTitleTextView.text = ""
        }

        // Only text with content is rewritten, because stripUnderlines replaces the text with a
        // spannable copy.
        if (!TextUtils.isEmpty(toolbarTitleTextView.text)) {
            stripUnderlines(toolbarTitleTextView)
        }

        // Updating the options menu depends on state that is only updated in onPositionSelected() so we need to wait until
        // the next message pump to invalidate the options menu so that the menu has current state information to use:
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            invalidateOptionsMenu()
        }, 0)
    }

    /**
     * @param zoomEventListener a zoom event listener to notify when zoom events occur.
     */
    fun setZoomEventListener(zoomEventListener: ZoomEventListener) {
        this.zoomEventListener = zoomEventListener
    }

    override fun onCaptionToggled(isCaptionCollapsed: Boolean) {
        // Caption state only applies to the image viewer, so it is ignored on other screens.
        if (currentType === ContentType.IMAGE) {
            val fragment = getCurrentFragment()
            if (fragment is ImageViewerFragment) {
                fragment.setCaptionCollapsed(isCaptionCollapsed)
            }
        }
    }

    override fun onSingleTap() {
        // If the single tap originates from the image view then we want to show/hide
        // it's caption and description caption view before we fade the overlays
        // in/out
        if (currentType == ContentType.IMAGE) {
            val fragment = getCurrentFragment()
            if (fragment is ImageViewerFragment) {
                // Read before the toolbar is flipped below, so the overlay follows the toolbar's
                // new state: a hidden toolbar means the overlay is shown. Moving this after the
                // toggle would invert it.
                val showOverlay = toolbar.visibility != View.VISIBLE
                fragment.setOverlayVisible(showOverlay)
            }
        }
        toolbar.visibility = if (toolbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        // The AI tutor button is toggled with the toolbar only when it was enabled at launch.
        if(brisaBexVisible) {
            imageBrisaBex.visibility =
                if (imageBrisaBex.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    override fun onZoomOut() {
        if (null != zoomEventListener) {
            zoomEventListener!!.onZoomOut()
        }
    }

    override fun onBackPressed() {
        val fragment = getCurrentFragment()
        // With no gallery fragment in the container, back leaves the activity. Back is ignored
        // while the current one has selection enabled.
        if (fragment == null) {
            finish()
            return
        }
        if (fragment.isSelectionEnabled()) return

        // From the viewer, back leaves the activity. From the description or scale marker, it
        // rebuilds the viewer without animation and asks onPrepareOptionsMenu to move
        // accessibility focus to the long description item.
        if (getCurrentFragment() is ImageViewerFragment) {
            finish()
        } else {
            currentType = ContentType.IMAGE
            replaceFragment(createFragment(currentType!!), false)
            needsAccessibilityFocus = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_lightbox)

        rootContainer = findViewById<RelativeLayout>(R.id.root_container)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbarTitleTextView = findViewById<MathMlTextView>(R.id.toolbar_title)
        imageBrisaBex = findViewById(R.id.imageBrisaBex)

        if (savedInstanceState == null) {
            dataHolder = DataHolderFragment.newInstance()
            supportFragmentManager
                .beginTransaction()
                .add(
                    dataHolder!!,
                    DATA_HOLDER_FRAGMENT_TAG
                )
                .commit()
        } else {
            // On recreation the holder added on first launch is looked up under the same tag
            // instead of adding a second one.
            dataHolder = supportFragmentManager
                .findFragmentByTag(DATA_HOLDER_FRAGMENT_TAG) as DataHolderFragment
        }

        val intent = getIntent()
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                // A missing key reads as null, 0 or false, which replaces the field defaults
                // above.
                items =
                    extras.getParcelableArrayList<ImageItem>(KEY_ITEMS)
                startPosition = extras.getInt(KEY_START_POSITION)
                theme = extras.getParcelable<UserPreferenceTheme?>(KEY_THEME)
                addWhiteBackground = extras.getBoolean(KEY_ADD_WHITE_BACKGROUND)
                originId = extras.getString(KEY_ORIGIN_ID)
                origin = extras.getString(KEY_ORIGIN)
                brisaBexImageResId = extras.getInt(KEY_AI_TUTOR_IMG_RES_ID)
                showAiStudyTool = extras.getBoolean(KEY_SHOW_AI_STUDY_TOOL)
                aiStudyToolInfo = extras.getParcelable<AiStudyToolInfo?>(KEY_AI_STUDY_TOOL_INFO)
            }
        }

        // Falls back to a default theme so the theme!! reads below and in the menu callbacks have
        // a value. This must run before the background and toolbar are styled.
        if (theme == null) {
            theme = UserPreferenceTheme()
        }

        rootContainer.setBackground(ContextCompat.getDrawable(this, theme!!.backgroundColor))
        setSupportActionBar(toolbar)
        // Runs before any fragment is in the container, so resolveNavigationIcon gets null and
        // picks the back arrow.
        applyToolbarTheme()
        val items = this.items
        if (items != null) {
            // After recreation the fragment manager restores the container fragment itself, so a
            // new one is only created when it is absent. A restored viewer gets this activity set
            // again as its callback. A restored description or scale marker fragment leaves
            // currentType as UNDEFINED.
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            if (fragment == null) {
                // onPositionSelected isn't called until the adapter is set
                // for the gallery and the adpater isn't set until a selected mode is chosen
                currentType = ContentType.IMAGE
                replaceFragment(createFragment(currentType!!), false)
            } else if (fragment is ImageViewerFragment) {
                currentType = ContentType.IMAGE
                (fragment as ImageViewerFragment).setCallBack(this)
            }
        } else {
            // Without items no fragment is shown, so focus goes to the navigation icon so that a
            // screen reader can leave.
            toolbar.focusNavigationIcon()
            toolbar.ensureNavigationIconFocusable()
        }
        // Snapshot of the launch option that onSingleTap uses to decide whether to toggle the
        // button.
        this.brisaBexVisible = this.showAiStudyTool
        imageBrisaBex.setVisibility(if (this.showAiStudyTool) View.VISIBLE else View.GONE)
        imageBrisaBex.setImageResource(this.brisaBexImageResId)
        imageBrisaBex.setOnClickListener { v: View? -> onBrisaBexClicked(this, v) }


        launchCloseInteractiveObserver()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_image_viewer_v2, menu)
        val itemLongAlt: MenuItem = menu.findItem(R.id.action_long_alt)
        // theme is set in onCreate before the menu is created, so both icons take the theme's text
        // color.
        itemLongAlt.setIconTintList(ColorStateList.valueOf(ContextCompat.getColor(this, theme!!.textColor)))

        val itemScaleMarker = menu.findItem(R.id.action_scale_marker)
        itemScaleMarker.setIconTintList(
            ColorStateList.valueOf(ContextCompat.getColor(this, theme!!.textColor))
        )

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        var consumed: Boolean = false

        val itemId = menuItem.getItemId()

        if (itemId == android.R.id.home) {
            // action bar back button
            onBackPressed()
            // onBackPressed may have swapped fragments, so the menu is rebuilt on the next loop
            // turn, after that state is in place.
            Handler(Looper.getMainLooper()).postDelayed({ this.invalidateOptionsMenu() }, 0)
            consumed = true
        } else if (itemId == R.id.action_long_alt) {
            // action bar long description button
            currentType = ContentType.DESCRIPTION
            showSelectedMode()
            consumed = true
        } else if (itemId == R.id.action_scale_marker) {
            currentType = ContentType.SCALE_MARKER
            showSelectedMode()
            consumed = true
        }
        else {
            consumed = super.onOptionsItemSelected(menuItem)
        }

        return consumed
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment != null) {
            // Both menu actions and the AI tutor button are hidden while a description or scale
            // marker is on screen. They are recomputed for the current item when the viewer
            // returns.
            if (fragment is ImageDescriptionFragment || fragment is ScaleMarkerFragment) {
                menu.findItem(R.id.action_long_alt).setVisible(false)
                menu.findItem(R.id.action_scale_marker).setVisible(false)
                imageBrisaBex.setVisibility(View.GONE)
            } else {
                val isLd = if (items != null) items!![currentPosition] else null
                // The long description action shows only for a non-empty longDescription. The
                // scale marker action shows only when scaleImage is set.
                val hasLongDescription: Boolean = !TextUtils.isEmpty(if (isLd != null) isLd.longDescription else null)
                menu.findItem(R.id.action_long_alt).setVisible(hasLongDescription)
                menu.findItem(R.id.action_scale_marker).setVisible(isLd?.scaleImage != null)
                imageBrisaBex.setVisibility(if (this.showAiStudyTool && toolbar.visibility == View.VISIBLE) View.VISIBLE else View.GONE)

                if (needsAccessibilityFocus) {
                    val activity = this
                    // Posted so the lookup by id runs after this menu pass. focusActionLongAlt
                    // does nothing if the item's view is not found.
                    Handler(Looper.getMainLooper()).post(Runnable { focusActionLongAlt(activity) })
                    needsAccessibilityFocus = false
                }
            }
            // While a fragment is shown, this method decides item visibility on its own and always
            // displays the menu.
            return true
        } else {
            return super.onPrepareOptionsMenu(menu)
        }
    }

    private fun replaceFragment(fragment: ImageGalleryFragment?, animate: Boolean = true) {
        if (null != fragment) {
            // Only the viewer transaction gets a back stack name. The other fragments are added to
            // the back stack unnamed.
            val currentFragmentName = if (fragment is ImageViewerFragment) STATE_STACK_IMAGE else null

            val transaction =
                supportFragmentManager.beginTransaction()
            // Animation is skipped for the first viewer and when returning to it from back.
            if (animate) {
                transaction
                    .setCustomAnimations(
                        R.anim.aquila_slide_in_right,
                        R.anim.aquila_slide_out_left,
                        R.anim.aquila_slide_in_left,
                        R.anim.aquila_slide_out_right
                    )
            }
            transaction.replace(R.id.container, fragment)
            transaction.addToBackStack(currentFragmentName)
            transaction.commit()

            // The icon is chosen from the fragment just committed: an arrow for the viewer and a
            // close icon for the others. The label is always the back label.
            val (first, second) = resolveNavigationIcon(fragment)
            @DrawableRes val iconRes: Int = first
            @StringRes val labelRes: Int = second
            val cb = supportActionBar
            if (cb != null) {
                cb.setHomeButtonEnabled(true)
                cb.setDisplayHomeAsUpEnabled(true)
                cb.setHomeAsUpIndicator(iconRes)
                cb.setHomeActionContentDescription(labelRes)
            }

            val tb = toolbar
            tb.focusNavigationIcon()
            tb.ensureNavigationIconFocusable()
        } else {
            Logger.error(
                TAG,
                "Invalid fragment instance. Unable to replace."
            )
        }
    }

    private fun stripUnderlines(textView: MathMlTextView) {
        // Each URLSpan range gets an extra span that turns underlining off. The URLSpans
        // themselves are kept on the copy that is set back.
        val s: Spannable = SpannableString(textView.getText())
        val spans: Array<URLSpan?> = s.getSpans<URLSpan?>(0, s.length, URLSpan::class.java)
        for (span in spans) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(tp: TextPaint) {
                    tp.setUnderlineText(false)
                }
            }, start, end, 0)
        }
        textView.setText(s)
    }

    private fun focusActionLongAlt(activity: ImageLightboxActivity) {
        val view = activity.findViewById<View?>(R.id.action_long_alt)
        if (view != null) {
            view.isFocusable = true
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            view.requestFocus()
        }
    }

    private fun resolveNavigationIcon(fragment: Fragment?): Pair<Int, Int> {
        // A null fragment counts as the viewer. For example, a BROWN icon color with a
        // ScaleMarkerFragment gives ic_close_brown_24dp, and with no fragment gives
        // ic_arrow_back_brown_24dp.
        val isViewer = fragment == null || fragment is ImageViewerFragment

        // Any icon color other than WHITE or BROWN, including a null theme, uses the black icons.
        val colorIndex = when (theme?.iconColor) {
            UserPreferenceTheme.IconColor.WHITE -> 1
            UserPreferenceTheme.IconColor.BROWN -> 2
            else -> 0 // black icons
        }

        return if (isViewer) {
            when (colorIndex) {
                1 -> Pair(R.drawable.ic_arrow_back_white_24dp, R.string.a11y_back)
                2 -> Pair(R.drawable.ic_arrow_back_brown_24dp, R.string.a11y_back)
                else -> Pair(R.drawable.ic_arrow_back_black_24dp, R.string.a11y_back)
            }
        } else {
            when (colorIndex) {
                1 -> Pair(R.drawable.ic_close_white_24dp, R.string.a11y_back)
                2 -> Pair(R.drawable.ic_close_brown_24dp, R.string.a11y_back)
                else -> Pair(R.drawable.ic_close_black_24dp, R.string.a11y_back)
            }
        }
    }

    private fun showSelectedMode() {
        replaceFragment(createFragment(currentType!!))
        // Updating the options menu depends on state that is set in replaceFragment() so we need to wait until
        // the next message pump to invalidate the options menu so that the menu has current state information to use:
        val activity = this
        Handler(Looper.getMainLooper()).postDelayed(
            Runnable { activity.invalidateOptionsMenu() }, 0
        )
        // Copied after the fragment is built so that a later IMAGE viewer, created when going
        // back, opens at the image the user left rather than the launch position.
        startPosition = currentPosition
    }

    private fun applyToolbarTheme() {
        val cb = getSupportActionBar()
        if (cb != null) {
            val (first, second) = resolveNavigationIcon(getCurrentFragment())
            @DrawableRes val iconRes: Int = first
            @StringRes val labelRes: Int = second

            cb.setHomeButtonEnabled(true)
            cb.setDisplayHomeAsUpEnabled(true)
            cb.setHomeAsUpIndicator(iconRes)
            cb.setHomeActionContentDescription(labelRes)

            toolbar.setBackground(ContextCompat.getDrawable(this, theme!!.backgroundColor))

            val initialDisplayTitle = ""
            toolbarTitleTextView.setText(initialDisplayTitle)
            toolbarTitleTextView.setSelected(true)

            val textColor =
                ContextCompat.getColor(this, theme!!.textColor)
            toolbarTitleTextView.setTextColor(textColor)
            toolbarTitleTextView.setAllCaps(theme!!.isAllCaps)
            val font = FontFamilyResolver.Companion.resolve(
                toolbarTitleTextView.getContext(),
                theme!!.fontFamily,
                Typeface.SANS_SERIF
            )
            toolbarTitleTextView.setTypeface(font, Typeface.NORMAL)

            var size = theme!!.fontSize
            // The stored fontSize is passed through the theme's own conversion before being
            // applied as sp.
            size = theme!!.toFontSizeSp(size)
            toolbarTitleTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                size.toFloat()
            )

            toolbarTitleTextView.setAccessibilityHeading(true)
        }
    }

    /**
     * Returns null when the container is empty or holds a fragment that is not a gallery fragment.
     */
    private fun getCurrentFragment(): ImageGalleryFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        return (if (fragment is ImageGalleryFragment) fragment else null)
    }

    private fun createFragment(type: ContentType): ImageGalleryFragment? {
        var fragment: ImageGalleryFragment? = null
        when (type) {
            // IMAGE needs items and uses startPosition. The other types index items by
            // currentPosition.
            ContentType.IMAGE -> {
                val viewer =
                    ImageViewerFragment.newInstance(items!!, startPosition, theme!!, addWhiteBackground)
                fragment = viewer
                viewer.setCallBack(this)
            }
            ContentType.DESCRIPTION -> fragment =
                ImageDescriptionFragment.newInstance(
                    items!![currentPosition].longDescription,
                    theme!!
                )
            ContentType.SCALE_MARKER -> fragment = ScaleMarkerFragment.newInstance(items!![currentPosition].scaleImage)
            // UNDEFINED yields null, which replaceFragment logs and skips.
            ContentType.UNDEFINED -> {}
        }
        return fragment
    }

    /**
     * A retained fragment without a view that the activity keeps under DATA_HOLDER_FRAGMENT_TAG, so
     * it outlives a configuration change.
     */
    class DataHolderFragment : Fragment() {
        companion object {
            fun newInstance(): DataHolderFragment = DataHolderFragment().apply { retainInstance = true }
        }
    }

    companion object {
        const val DATA_HOLDER_FRAGMENT_TAG: String = "ImageLightboxActivity.dataHolder"
        const val KEY_ITEMS: String = "ImageLightboxActivity.ITEMS"

        const val KEY_THEME: String = "ImageLightboxActivity.THEME"

        const val KEY_ADD_WHITE_BACKGROUND: String = "ImageLightboxActivity.ADD_WHITE_BACKGROUND"

        const val KEY_START_POSITION: String = "ImageLightboxActivity.START_POSITION"

        const val KEY_ORIGIN_ID: String = "ImageLightboxActivity.ORIGIN_ID"

        const val KEY_ORIGIN: String = "ImageLightboxActivity.ORIGIN"

        const val KEY_AI_TUTOR_IMG_RES_ID: String = "ImageLightboxActivity.KEY_AI_TUTOR_IMG_RES_ID"

        const val KEY_SHOW_AI_STUDY_TOOL: String = "ImageLightboxActivity.KEY_SHOW_AI_STUDY_TOOL"

        const val  KEY_AI_STUDY_TOOL_INFO: String = "ImageLightboxActivity.KEY_AI_STUDY_TOOL_INFO"
        const val STATE_STACK_IMAGE: String = "ImageLightboxActivity.stack.image"
        private const val TAG: String = "ImageLightboxActivity"

        /**
         * @param context            the context of the activity to be launched.
         * @param items              a list of [ImageItem] to display in the gallery.
         * @param startPosition      the starting position in the image gallery to launch with.
         * @param impl               the Activity class to launch.
         * @param originId           the origin id.
         * @param origin             the origin.
         * @param theme              theme user preferences.
         * @param addWhiteBackground if true, images that definitely need a white background will be given a white background.
         * @return an Intent bundled with the parameters.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            items: List<ImageItem>,
            startPosition: Int,
            impl: Class<out ImageLightboxActivity>,
            originId: String?,
            origin: String?,
            theme: UserPreferenceTheme?,
            addWhiteBackground: Boolean
        ): Intent {
            val intent = Intent(context, impl)
            // Copied into an ArrayList because the parcelable list extra requires one.
            intent.putParcelableArrayListExtra(KEY_ITEMS, ArrayList<ImageItem>(items))
            intent.putExtra(KEY_THEME, theme)
            intent.putExtra(KEY_ADD_WHITE_BACKGROUND, addWhiteBackground)
            intent.putExtra(KEY_START_POSITION, startPosition)
            intent.putExtra(KEY_ORIGIN_ID, originId)
            intent.putExtra(KEY_ORIGIN, origin)
            return intent
        }

        /**
         * Method to create an intent to start the activity with an integrated AI study tool.
         * @param context the context of the activity to be launched.
         * @param items a list of [ImageItem] to display in the gallery.
         * @param startPosition the starting position in the image gallery to launch with.
         * @param impl the class of the ImageLightboxActivity to launch.
         * @param originId the origin id.
         * @param origin the origin.
         * @param theme theme user preferences.
         * @param addWhiteBackground if true, images that definitely need a white background will be given a white background.
         * @param brisaBexImageResourceId the ai tutor image resource id to use for the ai tutor.
         * @param showAiStudyTool whether to show the ai study tool.
         * @param aiStudyToolInfo the [AiStudyToolInfo] for this item
         * @return an instance of intent that can be used to start the ImageLightboxActivity with the integrated AI study tool.
         */
        @JvmStatic
        fun createBrisaBexIntent(
            context: Context,
            items: List<ImageItem>,
            startPosition: Int,
            impl: Class<out ImageLightboxActivity>,
            originId: String?,
            origin: String?,
            theme: UserPreferenceTheme?,
            addWhiteBackground: Boolean,
            brisaBexImageResourceId: Int,
            showAiStudyTool: Boolean,
            aiStudyToolInfo: AiStudyToolInfo?
        ): Intent {
            val itemList = ArrayList<ImageItem>(items)

            // Reuses the base extras and adds the three AI study tool keys on top.
            val intent = createIntent(context, itemList, startPosition, impl, originId, origin, theme, addWhiteBackground)

            intent.putExtra(KEY_AI_TUTOR_IMG_RES_ID, brisaBexImageResourceId)
            intent.putExtra(KEY_SHOW_AI_STUDY_TOOL, showAiStudyTool)
            intent.putExtra(KEY_AI_STUDY_TOOL_INFO, aiStudyToolInfo)
            return intent
        }

        private fun onBrisaBexClicked(activity: ImageLightboxActivity, v: View?) {
            // Sends the activity's aiStudyToolInfo, which is null when the launch intent did not
            // carry one.
            StudyToolEvents.notifyAiStudyToolTap(activity.aiStudyToolInfo)
        }

        /**
         * Determines which type of content to display when the screen reader selects the corresponding menu icon.
         */
        enum class ContentType {
            /**
             * UNDEFINED means no fragment has been chosen yet, and createFragment builds nothing
             * for it.
             */
            UNDEFINED, IMAGE, DESCRIPTION, SCALE_MARKER
        }

    }
}
