package usercontrol

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import analytics2.AnalyticsEvent
import app.binding2.UserControlBinding
import app.content.ActionType
import app.ui2.focusNavigationIcon
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.widget.ImageDescriptionFragment
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.media.uca.widget.UserControlAnimationView

/**
 * Base Activity for UserControlAnimations, providing an appropriate layout
 * and common functionality (track events, handle long description views, etc.).
 * Derived classes are responsible for providing UserControlAnimationData
 */
abstract class BaseUserControlActivity : AppCompatActivity(), UserControlListener {

    /**
     * Assigned in onCreate. Every method touching binding assumes onCreate has already run.
     */
    private lateinit var binding: UserControlBinding
    private var animationData: UserControlAnimationData? = null
    private var toolbar: Toolbar? = null
    private var longDescriptionItem: MenuItem? = null
    /**
     * Records whether playback was running when the long description opened, so onBackPressed
     * resumes only in that case.
     */
    private var wasPlaying: Boolean = false
    /**
     * Stays null until bindAnimationData runs, so events tracked before then carry a null label.
     */
    private var eventLabel: AnalyticsEvent? = null

    protected abstract fun trackEvent(state: ActionType, extras: Bundle?, eventLabel: AnalyticsEvent?)

    protected abstract fun loadAnimationData(): UserControlAnimationData?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UserControlBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ucaView.setEventListener(this)

        toolbar = binding.toolbar

        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            it.setHomeActionContentDescription(R.string.a11y_back)
        }

        toolbar?.focusNavigationIcon()
    }

    /**
     * Attempts to parse as a formattable title, and set it in the toolbar.
     */
    private fun showUcaTitle(ucaContentTitle: List<Content>?) {
        ucaContentTitle?.let { title ->
            binding.toolbarTitle.text = ParseUtil.removeUnderlines(binding.toolbarTitle.renderContents(title) as Spannable)
            binding.toolbarTitle.isAccessibilityHeading = true
        }
    }

    /**
     * Uses provided data to print an appropriate error message.
     */
    protected fun showErrorMessage(message: Int) {
        binding.errorMessage.visibility = View.VISIBLE
        binding.errorMessage.setText(message)
        binding.viewFlipper.visibility = View.GONE
    }

    /**
     * Inflates the media menu and hides the long description option until a long description is available
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_user_control_animation, menu)

        // Kept so showLongDescription and back navigation can toggle it. Until the menu is created
        // it is null and those toggles do nothing.
        longDescriptionItem = menu.findItem(R.id.action_long_description)
        longDescriptionItem?.isVisible = false

        return true
    }

    override fun showLongDescription(gallery: Gallery?) {
        val longDescription = gallery?.longDescription
        // A null gallery, a null description and an empty description all hide the menu item.
        if (longDescription.isNullOrEmpty()) {
            longDescriptionItem?.isVisible = false
        } else {
            longDescriptionItem?.isVisible = true
            val factory = ImageDescriptionFragment
            if (!supportFragmentManager.isStateSaved) {
                supportFragmentManager.beginTransaction().replace(R.id.frameFragmentContainer, factory.newInstance(longDescription, UserPreferenceTheme())).commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        // show the long description on request
            R.id.action_long_description -> {
                binding.viewFlipper.inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_right)
                binding.viewFlipper.outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_from_left)

                // The flipper's child 0 is the player. showNext moves to the description page, and
                // onBackPressed checks displayedChild to detect this.
                binding.viewFlipper.showNext()

                // pause the video if it is playing
                if (binding.ucaView.mediaState === UserControlAnimationView.MediaState.PLAYING) {
                    wasPlaying = true
                    binding.ucaView.onPauseRequested()
                } else {
                    wasPlaying = false
                }

                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
                supportActionBar?.setHomeActionContentDescription(R.string.a11y_close)

                // Hidden while the description is shown so it cannot be opened again.
                // onBackPressed makes it visible once more.
                longDescriptionItem?.isVisible = false
            }
            // The toolbar arrow or close icon goes through onBackPressed, so it first leaves the
            // description page instead of closing the activity.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * onBackPressed returns to the UCA player if the Long Description is being viewed.
     */
    override fun onBackPressed() {
        // Only from the player page does back leave the activity. Otherwise it returns to the
        // player and restores the back icon.
        if (binding.viewFlipper.displayedChild == 0) {
            super.onBackPressed()
        } else {
            binding.viewFlipper.inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_left)
            binding.viewFlipper.outAnimation = AnimationUtils.loadAnimation(this, R.anim.out_from_right)

            binding.viewFlipper.showPrevious()

            // resume any previously playing video
            if (wasPlaying) {
                binding.ucaView.onPlayRequested()
            }

            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            supportActionBar?.setHomeActionContentDescription(R.string.a11y_back)

            longDescriptionItem?.isVisible = true
        }
    }

    /**
     * Populates the View with the UCA data.
     */
    protected fun bindAnimationData(userControlAnimationData: UserControlAnimationData?) {
        userControlAnimationData ?: return

        // A missing id or title becomes an empty string, so the label and content info never
        // receive null.
        val id = userControlAnimationData.id ?: ""
        val title = userControlAnimationData.title ?: ""

        // Without a formatted display title, the plain title is wrapped as a single Content item.
        val ucaContentTitle = userControlAnimationData.displayTitle ?: listOf(Content.from(title))

        showUcaTitle(ucaContentTitle)

        eventLabel = AnalyticsEvent.create(id, title)

        // Content info and data are set on the view before trackEvent, so the OPEN event reads
        // analyticsParams from this animation.
        binding.ucaView.setContentInfo(title, id)
        binding.ucaView.setValue(userControlAnimationData)
        // calls the implementation to report the initial OPEN state for analytics
        trackEvent(ActionType.OPEN, binding.ucaView.analyticsParams, eventLabel)
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Loaded here, after onCreate has built the binding and toolbar. A null result leaves the
        // view unbound and tracks no OPEN event.
        animationData = loadAnimationData()
        animationData?.let { data ->
            bindAnimationData(data)
        }
    }

    /**
     * The lifecycle callback onPause() ensures that playing media is paused when the activity is
     * no longer in focus, except during a configuration change.
     */
    override fun onPause() {
        if (!isChangingConfigurations) {
            binding.ucaView.pausePlayback()
        }
        super.onPause()
    }

    override fun onPlaybackPlay() {
        // calls the implementation to report the PLAY state for analytics
        trackEvent(ActionType.PLAY, binding.ucaView.analyticsParams, eventLabel)
    }

    override fun onPlaybackPause() {
        // calls the implementation to report the PAUSE state for analytics
        trackEvent(ActionType.PAUSE, binding.ucaView.analyticsParams, eventLabel)
    }

    override fun onZoomIn() {
        // calls the implementation to report the ZOOM_IN state for analytics
        trackEvent(ActionType.ZOOM_IN, binding.ucaView.analyticsParams, eventLabel)
    }

    override fun onZoomOut() {
        // calls the implementation to report the ZOOM_OUT state for analytics
        trackEvent(ActionType.ZOOM_OUT, binding.ucaView.analyticsParams, eventLabel)
    }

    override fun notifyTouchExplorationFocus() {
        val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // touch exploration being enabled most likely means TalkBack is running
        if (am.isTouchExplorationEnabled) {
            binding.ucaView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    override fun finish() {
        // CLOSE is tracked on every finish() call, including the one reached by pressing back on
        // the player page.
        super.finish()

        // calls the implementation to report the CLOSE state for analytics
        trackEvent(ActionType.CLOSE, binding.ucaView.analyticsParams, eventLabel)
    }
}
