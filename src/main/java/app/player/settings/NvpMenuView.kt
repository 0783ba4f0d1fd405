/*
 * A settings popup for a video player that shows, inside one card, either a main menu list or an
 * option list of playback speeds or video setting choices. Two RecyclerView adapters report taps
 * through the listener interfaces this view implements, and each callback is passed on to a lambda
 * the host sets with a setter; if no lambda is set, the event is dropped. The host moves between
 * screens by calling setMainMenuAdapter, showVideoSettingsOptions or showPlaybackSpeedOptions, and
 * each of these sets which list and back button are visible and updates the header text and
 * padding. The color setters store color resource ids and apply the resolved colors to the card,
 * header, buttons, divider and adapters. updateMenuLayout resizes the card for the current
 * orientation and needs an Activity context.
 */
package app.player.settings

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NvpOptionPopupBinding
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.video.VideoSettings
import com.dratetia.aquila.media.video.VideoSettingsOption

class NvpMenuView(context: Context,  attrs: AttributeSet? = null, isNovyPlayer: Boolean = false ) :
    FrameLayout(context, attrs),
    SettingsAdapter.Listener,
    SettingsAdapter2.MenuOptionListener
{
    // Inflated with attachToParent true, so the layout becomes a child of this FrameLayout; the
    // findViewById calls in the list setup depend on that.
    private val binding: NvpOptionPopupBinding = NvpOptionPopupBinding.inflate(LayoutInflater.from(context), this, true)
    private var playbackSpeedListener: ((PlaybackSpeedOption) -> Unit)? = null
    private var videoSettingsOptionListener: ((VideoSettingsOption) -> Unit)? = null
    private var videoSettingsListener: ((VideoSettings) -> Unit)? = null
    private var autoReplayListener: ((Boolean) -> Unit)? = null
    private var backClickListener: (() -> Unit)? = null
    private var closeClickListener: (() -> Unit)? = null
    private var isFullScreen: Boolean = false

    // setHasStableIds must be called before the adapter is attached to a RecyclerView, because
    // RecyclerView throws once the adapter has observers; the repeat call in setup also runs
    // before attaching.
    private val menuOptionAdapter = SettingsAdapter2(context, this, true, isNovyPlayer).apply {
        setHasStableIds(true)
    }
    private val mainMenuAdapter = SettingsAdapter(context, this) .apply {
        setHasStableIds(true)
    }
    // These hold color resource ids, not ARGB values, and are resolved with ContextCompat.getColor
    // only when applied; the defaults stay in place until a setter or applyColors replaces them.
    private var nvpOptionBgColor = R.color.aquila_white
    private var nvpOptionIconTintColor = R.color.aquila_nvp_radioButton
    private var switchTrackColor = R.color.aquila_nvp_switch_track
    private var switchThumbColor = R.color.aquila_nvp_switch_thumb
    private var textColor = R.color.aquila_black
    var nvpDivider = R.color.aquila_black

    fun setAutoReplayListener(action: (Boolean) -> Unit) {
        autoReplayListener = action
    }
    fun setBackClickListener(action: () -> Unit) {
        backClickListener = action
    }

    fun setCloseClickListener(action: () -> Unit) {
        closeClickListener = action
    }

    fun setPlaybackSpeedListener(action: (PlaybackSpeedOption) -> Unit) {
        playbackSpeedListener = action
    }

    fun setVideoSettingsListener(action: (VideoSettings) -> Unit) {
        videoSettingsListener = action
    }

    fun setVideoSettingsOptionListener(action: (VideoSettingsOption) -> Unit) {
        videoSettingsOptionListener = action
    }

    fun setPlaybackSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        menuOptionAdapter.updatePlaybackSpeedOptions(speedOptionList)
    }

    fun setVideoSettingsOptions(videoSettingsOptionList: ArrayList<VideoSettingsOption>) {
        menuOptionAdapter.updateVideoSettingsOptions(videoSettingsOptionList)
    }

    fun setIsFullScreen(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen
    }

    // Kotlin runs property initializers in declaration order, so binding and both adapters already
    // exist here; both lists start hidden, and nothing shows until one of the show methods runs.
    private val menuOptionListView = setupMenuOptionList().apply {
        visibility = View.GONE
    }

    private val mainMenuListView = setupMainMenuList().apply {
        visibility = View.GONE
    }

    private fun setupMainMenuList(): RecyclerView {
        return findViewById<RecyclerView>(R.id.mainMenuList).apply {
            // Fixed size lets item updates skip re-measuring the RecyclerView itself; the card
            // height is reset separately by resetCardHeight.
            setHasFixedSize(true)
            mainMenuAdapter.setHasStableIds(true)
            adapter = mainMenuAdapter
            // With no item animator, notifyDataSetChanged replaces the rows without a cross-fade
            // when the menu switches screens.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    private fun setupMenuOptionList(): RecyclerView {
        return findViewById<RecyclerView>(R.id.menuOptionList).apply {
            setHasFixedSize(true)
            menuOptionAdapter.setHasStableIds(true)
            adapter = menuOptionAdapter
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    // Helper function to convert dp to pixels
    private fun Int.dpToPx(): Int {
        // toInt truncates, so adding 0.5 rounds to the nearest pixel, e.g. 16 dp at density
        // 1.33125 gives 21.3, then 21.8, then 21.
        return (this * resources.displayMetrics.density + 0.5f).toInt()
    }

    // Runs after every property initializer above it; the click handlers read the listener fields
    // when a click happens, so the setters may be called at any time.
    init {

        binding.backButton.setOnClickListener {
            backClickListener?.invoke()
        }

        binding.closeButton.setOnClickListener {
            this.closeClickListener?.invoke()
        }

    }

    // Changes the card back to WRAP_CONTENT so it fits the newly shown list; this also undoes the
    // MATCH_PARENT height that updateMenuLayout sets in landscape. It relies on binding.root
    // already having layout params.
    private fun resetCardHeight() {
        val params = binding.root.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.root.layoutParams = params
    }

    // The listener forwarders pass adapter events to the host lambdas; the two
    // onVideoSettingSelected overloads are told apart only by their parameter type.
    override fun onSpeedSelected(playbackSpeedOption: PlaybackSpeedOption) {
        playbackSpeedListener?.invoke(playbackSpeedOption)
    }

    override fun onVideoSettingSelected(videoSettingsOption: VideoSettingsOption) {
            videoSettingsOptionListener?.invoke(videoSettingsOption)
    }

    override fun onAutoReplayChanged(autoReplay: Boolean) {
        autoReplayListener?.invoke(autoReplay)
    }

    override fun onVideoSettingSelected(videoSettings: VideoSettings) {
        videoSettingsListener?.invoke(videoSettings)
    }

    // Shows the top level: the list is replaced and redrawn, and an empty list hides the menu
    // instead of showing an empty card.
    fun setMainMenuAdapter(videoSettingsList: ArrayList<VideoSettings>) {
        resetCardHeight()
        mainMenuAdapter.setVideoSettingsList(videoSettingsList)
        mainMenuAdapter.notifyDataSetChanged()

        binding.mainMenuList.visibility = if (videoSettingsList.isNotEmpty()) View.VISIBLE else View.GONE

        // menuOptionListView was found by the same id as binding.menuOptionList, so this hides the
        // option list that the last show call left visible.
        if(binding.menuOptionList.visibility == View.VISIBLE){
            menuOptionListView.visibility = View.GONE
        }

        // The top level has no back button, so the header gets 16 dp left padding instead of the
        // 40 dp used in the option screens.
        binding.backButton.visibility = GONE

        binding.settingsHeaderText.apply {
            text = binding.settingsHeaderText.resources.getString(R.string.video_option_header_settings)
            setPadding(16.dpToPx(), 16.dpToPx(), 16.dpToPx(), 16.dpToPx())
        }
    }


    // Takes a resource id, since ContextCompat.getColor throws for an unknown id. Unlike
    // applyColors, this does not recolor optionContainer or menuOptionAdapter.
    fun setNvpOptionBgColor(nvpOptionBgColor: Int) {
        this.nvpOptionBgColor = nvpOptionBgColor
        binding.root.setCardBackgroundColor(ContextCompat.getColor(context, nvpOptionBgColor))
        mainMenuAdapter.setBackgroundColor(ContextCompat.getColor(context, nvpOptionBgColor))
    }

    fun setNvpOptionDividerColor(divider: Int) {
        nvpDivider = divider
        binding.divider.setBackgroundColor(ContextCompat.getColor(context, divider))
    }

    fun setNvpOptionIconTintColor(nvpOptionPopupIconTintColor: Int) {
        this.nvpOptionIconTintColor = nvpOptionPopupIconTintColor
        mainMenuAdapter.setIconTintColor(nvpOptionPopupIconTintColor)
        binding.backButton.setColorFilter(ContextCompat.getColor(context, nvpOptionPopupIconTintColor))
        binding.closeButton.setColorFilter(ContextCompat.getColor(context, nvpOptionPopupIconTintColor))
    }

    fun setNvpOptionTextColor(textColor: Int) {
        this.textColor = textColor
        mainMenuAdapter.setTextColor(textColor)
        binding.settingsHeaderText.setTextColor(ContextCompat.getColor(context, textColor))
    }


    // The header is matched against localized strings: a header equal to the captions or
    // transcript title becomes the matching language title, and any other text is shown unchanged.
    fun showVideoSettingsOptions(videoSettingsOptionList: ArrayList<VideoSettingsOption>, settingsHeader: String) {
        var updatedSettingsHeader = settingsHeader
        when (updatedSettingsHeader) {
            resources.getString(R.string.video_option_captions) -> {
                updatedSettingsHeader = resources.getString(R.string.video_option_captions_language)
            }
            resources.getString(R.string.video_option_Transcript) -> {
                updatedSettingsHeader = resources.getString(R.string.video_option_Transcript_language)
            }
        }

        resetCardHeight()
        // The mode flag is set before the list and the notify call, so the adapter binds video
        // options and not speeds.
        menuOptionAdapter.playbackSpeedMode = false
        menuOptionAdapter.videoSettingsOptions = videoSettingsOptionList
        menuOptionAdapter.notifyDataSetChanged()

        binding.mainMenuList.visibility = View.GONE
        binding.menuOptionList.visibility = if (videoSettingsOptionList.isNotEmpty()) View.VISIBLE else View.GONE
        binding.backButton.visibility = View.VISIBLE
        binding.settingsHeaderText.apply {
            text = updatedSettingsHeader
            // The 40 dp left padding leaves room for the back button, which this screen always
            // shows.
            setPadding(40.dpToPx(), 16.dpToPx(), 16.dpToPx(), 16.dpToPx())
        }
    }

    // Every argument is a color resource id. The main menu adapter gets all five colors, but the
    // option adapter gets only the background and text colors.
    fun applyColors(
        nvpOptionPopupBgColor: Int,
        nvpOptionPopupIconTintColor: Int,
        switchTrackColor: Int,
        switchThumbColor: Int,
        textColor: Int,
        divider: Int
    ) {
        this.nvpOptionBgColor = nvpOptionPopupBgColor
        this.nvpOptionIconTintColor = nvpOptionPopupIconTintColor
        this.switchTrackColor = switchTrackColor
        this.switchThumbColor = switchThumbColor
        this.textColor = textColor
        this.nvpDivider = divider

        // Apply to card and container
        binding.root.setCardBackgroundColor(ContextCompat.getColor(context, nvpOptionPopupBgColor))
        binding.optionContainer.setBackgroundColor(ContextCompat.getColor(context, nvpOptionPopupBgColor))

        // Apply to icons
        binding.backButton.setColorFilter(ContextCompat.getColor(context, nvpOptionPopupIconTintColor))
        binding.closeButton.setColorFilter(ContextCompat.getColor(context, nvpOptionPopupIconTintColor))

        // Apply to text
        binding.settingsHeaderText.setTextColor(ContextCompat.getColor(context, textColor))

        // Apply to divider
        binding.divider.setBackgroundColor(ContextCompat.getColor(context, divider))

        // Apply to adapters
        mainMenuAdapter.setColors(
            nvpOptionPopupBgColor,
            nvpOptionPopupIconTintColor,
            textColor,
            switchTrackColor,
            switchThumbColor
        )

        // Apply to submenu adapter
        menuOptionAdapter.setColors(nvpOptionPopupBgColor, textColor)
    }

    // The header always reads the playback speed title; only the back button and the left padding
    // depend on showBackButton.
    fun showPlaybackSpeedOptions(playbackSpeedOptionList: ArrayList<PlaybackSpeedOption>, showBackButton: Boolean) {
        resetCardHeight()
        menuOptionAdapter.playbackSpeedMode = true
        menuOptionAdapter.playbackSpeedOptions = playbackSpeedOptionList
        menuOptionAdapter.notifyDataSetChanged()

        binding.mainMenuList.visibility = View.GONE
        binding.menuOptionList.visibility = if (playbackSpeedOptionList.isNotEmpty()) View.VISIBLE else View.GONE

        // Control back button visibility based on parameter
        binding.backButton.visibility = if (showBackButton) View.VISIBLE else View.GONE

        binding.settingsHeaderText.apply {
            text = binding.settingsHeaderText.resources.getString(R.string.playback_speed)
            // Adjust left padding based on back button presence
            val leftPadding = if (showBackButton) 40.dpToPx() else 16.dpToPx()
            setPadding(leftPadding, 16.dpToPx(), 16.dpToPx(), 16.dpToPx())
        }
    }

    fun updateMenuLayout() {
        val displayMetrics = DisplayMetrics()
        // The cast throws ClassCastException if the view was created with a context that is not an
        // Activity; the display lookup itself is null-checked.
        val display = (context as Activity).windowManager?.defaultDisplay
        display?.getMetrics(displayMetrics)
        val screenHeight = displayMetrics.heightPixels

        val configuration = resources.configuration
        val orientation = configuration.orientation


        val params = binding.root.layoutParams

        // The LayoutParams object is changed in place. Portrait sets the width and margins but not
        // the height or gravity, so those stay as the last landscape call left them until
        // resetCardHeight runs.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait mode
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (params is ViewGroup.MarginLayoutParams) {
                // Margins are density times dp, truncated: at density 3 this gives 24, 0, 24 and
                // 36 px.
                params.setMargins(
                    context.resources.displayMetrics.density.times(8).toInt(),
                    0,
                    context.resources.displayMetrics.density.times(8).toInt(),
                    context.resources.displayMetrics.density.times(12).toInt()
                )
            }

        } else {
        // Landscape mode
        (params as ViewGroup.LayoutParams).apply {
            (this as FrameLayout.LayoutParams).gravity = android.view.Gravity.CENTER_HORIZONTAL
            // In landscape heightPixels is the shorter screen side, so on a 2340x1080 screen the
            // card is 1080 px wide and centered horizontally. The cast above throws unless the
            // params are FrameLayout.LayoutParams.
            width = screenHeight
            height = ViewGroup.LayoutParams.MATCH_PARENT
            val marginLayoutParams = params as? ViewGroup.MarginLayoutParams
            marginLayoutParams?.setMargins(0, 0, 0, context.resources.displayMetrics.density.times(8).toInt())
        }

    }
    }

    fun applyDefaultCardStyle() {
        binding.root.apply {
            // Color.WHITE is an ARGB value, not a resource id, and it replaces any background set
            // by the color setters; the 8 dp top padding is truncated, and requestLayout
            // re-measures the card.
            setCardBackgroundColor(Color.WHITE)
            setContentPadding(0, (8 * context.resources.displayMetrics.density).toInt(), 0, 0)
            requestLayout()
        }
    }
}
