/*
 * Shows a settings menu as a bottom sheet, with one NvpMenuView that is inserted at the front of
 * the inflated sheet layout during construction and reused for every screen. Each public show
 * method first loads content into that view. It then calls showAndExpand, which arranges for the
 * sheet to open fully expanded once the menu has a measured height, and shows the dialog. onCreate
 * runs when the dialog is first shown; it forwards the menu's selection, back, auto-replay and
 * close events to the SearchResultListener and reports dismissal to it. Color setters pass
 * resolved colors straight through to the menu view.
 */
package app.player.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.video.VideoSettings
import com.dratetia.aquila.media.video.VideoSettingsOption
import app.binding2.NvpBottomsheetOptionMenuBinding
import java.util.ArrayList

class VideoSettingsDialog(
    context: Context,
    private val isNovyPlayer: Boolean,
    private val callback: SettingsPopupWindow.SearchResultListener,
) : BottomSheetDialog(context, R.style.BottomSheetDialogTheme) {

    /**
     * Inflated without a parent; it becomes the dialog content in init.
     */
    private val binding: NvpBottomsheetOptionMenuBinding =
        NvpBottomsheetOptionMenuBinding.inflate(LayoutInflater.from(context))

    /**
     * First accessed in init, so the menu view is built during construction, with the player flag
     * taken from the constructor.
     */
    private val contentView by lazy {
        NvpMenuView(context, isNovyPlayer = isNovyPlayer())
    }

    /**
     * Dialog-owned copy of the main menu entries, kept between calls to setVideoSettings.
     */
    private val videoSettingsList = arrayListOf<VideoSettings>()

    companion object {
        fun create(
            context: Context,
            isNovyPlayer: Boolean = false,
            callback: SettingsPopupWindow.SearchResultListener
        ): VideoSettingsDialog {
            return VideoSettingsDialog(context, isNovyPlayer, callback)
        }
    }

    /**
     * Bound in onCreate to clicks on the sheet's root layout.
     */
    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        this.dismissIfShowing()
    }

    private fun onDismissed(di: DialogInterface?) {
        this.getCallback().onDismissed()
    }

    private fun expandWhenLaidOut() {
        val contentView = this.contentView
        // If the view is already laid out, run expanding code immediately
        if (ViewCompat.isLaidOut(contentView) && !contentView.isLayoutRequested) {
            // A height is only valid after layout, so it is read immediately only when no layout
            // is pending.
            val height = contentView.height
            this.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // The peek height equals the full menu height, e.g. a 600 px menu also peeks at 600
            // px, so the collapsed position still shows the whole menu.
            this.behavior.setPeekHeight(height)
        } else { // Otherwise wait until the layout is done first
            contentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the expansion runs once, on the first layout after
                    // registration, and not on later resizes.
                    contentView.removeOnLayoutChangeListener(this);
                    // Run the code to expand after the current layout pass is complete
                    val height = contentView.height
                    this@VideoSettingsDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    this@VideoSettingsDialog.behavior.setPeekHeight(height)
                }
            })
        }
    }

    private fun showAndExpand() {
        // The expansion is registered before the layout update and show, so the layout pass they
        // lead to is observed.
        expandWhenLaidOut()
        contentView.updateMenuLayout()
        show()
    }

    init {
        // Index 0 places the menu before any children already in the root layout.
        binding.root.addView(contentView, 0)
        contentView.updateMenuLayout()
        contentView.applyDefaultCardStyle()
        setContentView(binding.root)
    }

    fun isNovyPlayer() = this.isNovyPlayer

    fun setPlaybackSpeedOptions(playbackSpeedOptionArrayList: ArrayList<PlaybackSpeedOption>){
        contentView.setPlaybackSpeedOptions(playbackSpeedOptionArrayList)

    }

    fun setVideoSettingsOptions(videoSettingsOptionList: ArrayList<VideoSettingsOption>){
        contentView.setVideoSettingsOptions(videoSettingsOptionList)

    }

    fun setDividerColor(@ColorInt divider:Int) {
        contentView.setNvpOptionDividerColor(divider)
    }
    fun setBgColor(@ColorInt divider:Int) {
        contentView.setNvpOptionBgColor(divider)
    }
    fun setIconTintColor(@ColorInt iconTintColor:Int) {
        contentView.setNvpOptionIconTintColor(iconTintColor)
    }
    fun setTextColor(@ColorInt textColor:Int) {
        contentView.setNvpOptionTextColor(textColor)
    }

    fun applyColors(
        @ColorInt nvpOptionPopupBgColor:Int,
        @ColorInt iconTintColor:Int,
        @ColorInt switchTrackColor:Int,
        @ColorInt switchThumbColor:Int,
        @ColorInt textColor:Int,
        @ColorInt divider:Int,
    ) {
        contentView.applyColors(
            nvpOptionPopupBgColor = nvpOptionPopupBgColor,
            nvpOptionPopupIconTintColor = iconTintColor,
            switchTrackColor = switchTrackColor,
            switchThumbColor = switchThumbColor,
            textColor = textColor,
            divider = divider
        )

    }

    fun setVideoSettings(videoSettingsList: ArrayList<VideoSettings>?) {
        // A null list keeps the previous entries; otherwise the entries are copied, so later
        // changes to the caller's list do not reach the menu.
        videoSettingsList?.let {
            this.videoSettingsList.clear()
            this.videoSettingsList.addAll(it)
        }
        contentView.setMainMenuAdapter(this.videoSettingsList)
        showAndExpand()
    }

    fun showVideoSettingsOptions(
        settingsHeader: String,
        videoSettingsOptionList: ArrayList<VideoSettingsOption>
    ) {
        contentView.showVideoSettingsOptions(videoSettingsOptionList, settingsHeader)
        showAndExpand()
    }

    fun showPlaybackSpeedOptions(
        playbackSpeedOptionList: ArrayList<PlaybackSpeedOption>,
        showBackButton: Boolean
    ) {
        contentView.showPlaybackSpeedOptions(
            playbackSpeedOptionList,
            showBackButton
        )
        showAndExpand()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window background is set before super.onCreate runs the dialog setup.
        window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.option_menu_background_color
                )
            )
        )
        super.onCreate(savedInstanceState)

        setCancelable(true);
        setCanceledOnTouchOutside(true);


        val contentView = this.contentView


        // Listeners are attached here, so menu events are forwarded only after onCreate has run.
        contentView.setVideoSettingsListener {
            callback.onVideoSettingSelected(it)
        }

        contentView.setVideoSettingsOptionListener {
            callback.onVideoSettingOptionSelected(it)
        }

        contentView.setPlaybackSpeedListener {
            callback.onSpeedSelected(it)
        }

        contentView.setBackClickListener {
            callback.onBackPressed()
        }

        contentView.setCloseClickListener {
            this.dismissIfShowing()
        }

        contentView.setAutoReplayListener {
            callback.onAutoReplayChanged(it)
        }

        contentView.setIsFullScreen(false)

        // Clicks that reach the root layout close the sheet.
        binding.root.setOnClickListener {
            onCloseClick(it)
        }

        // Calls the superclass setter directly, so dismissal by any route reaches
        // callback.onDismissed.
        super.setOnDismissListener {
            onDismissed(it)
        }

    }


    fun dismissIfShowing() {

        // Returns without effect when the sheet is not showing, so repeated close clicks lead to a
        // single dismiss call.
        if (!this.isShowing) {
            return;
        }
        super.dismiss();
    }

    fun getCallback() = this.callback

}
