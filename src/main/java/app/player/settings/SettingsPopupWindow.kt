/*
 * Wraps an inner PopupWindow that holds an NvpMenuView, and relays every menu event to a single
 * SearchResultListener. Each show method first loads the main list, option list or speed list into
 * the view when one is given, then places the popup through showAtPosition, which waits 100 ms
 * before measuring the content and choosing where to put it. Close clicks, outside touches and
 * dismissPopup all dismiss the inner window, whose dismiss listener then calls onDismissed. The
 * class extends PopupWindow, but only the inner popupWindow is ever shown.
 */
package app.player.settings

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.video.VideoSettings
import com.dratetia.aquila.media.video.VideoSettingsOption
import java.util.ArrayList

class SettingsPopupWindow(
    context: Context,
    callback: SearchResultListener,
    isFullScreen: Boolean,
    private val playerViewHeight: Int = -1,
    private val isNovyPlayer: Boolean = false
) : PopupWindow() {

    interface SearchResultListener {
        fun onSpeedSelected(speedOption: PlaybackSpeedOption)
        fun onAutoReplayChanged(autoReplay: Boolean)
        fun onVideoSettingSelected(videoSettings: VideoSettings)
        fun onVideoSettingOptionSelected(videoSettingsOption: VideoSettingsOption)
        fun onBackPressed()
        fun onDismissed()
    }

    /**
     * This is built before popupWindow. Its close listener reads popupWindow only when clicked,
     * and by then the property has been set.
     */
    private val contentView: NvpMenuView = NvpMenuView(context, null, isNovyPlayer).apply {
        setVideoSettingsListener {
            callback.onVideoSettingSelected(it)
        }
        setVideoSettingsOptionListener {
            callback.onVideoSettingOptionSelected(it)
        }
        setPlaybackSpeedListener {
            callback.onSpeedSelected(it)
        }
        setBackClickListener {
            callback.onBackPressed()
        }
        setCloseClickListener {
            popupWindow.dismiss()
        }
        setAutoReplayListener {
            callback.onAutoReplayChanged(it)
        }
        setIsFullScreen(isFullScreen)
    }

    /**
     * Wrap-content window that takes focus and receives outside touches. The transparent
     * background leaves the menu view's own colors visible.
     */
    private var popupWindow: PopupWindow = PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, false).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isTouchable = true
        isOutsideTouchable = true
        isFocusable = true
        // Returning false passes every touch, including the outside touch that caused the dismiss,
        // on to normal handling.
        setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss()
            }
            false
        }
        setOnDismissListener {
            callback.onDismissed()
        }
    }

    fun dismissPopup() {
        popupWindow.dismiss()
    }

    fun setPlaybackSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        contentView.setPlaybackSpeedOptions(speedOptionList)
    }

    fun setVideoSettingsOptions(videoSettingsOptionList: ArrayList<VideoSettingsOption>) {
        contentView.setVideoSettingsOptions(videoSettingsOptionList)
    }

    fun setColors(nvpOptionPopupBgColor: Int, iconTintColor: Int, switchTrackColor: Int, switchThumbColor: Int, textColor: Int, divider: Int) {
        contentView.apply {
            applyColors(nvpOptionPopupBgColor, iconTintColor, switchTrackColor, switchThumbColor, textColor, divider)
        }
    }

    fun showMainMenu(context: Context, view: View, videoSettingsList: ArrayList<VideoSettings>?, settingsIconPosition: Int, xCoordinate: Int, yCoordinate: Int) {
        // A null list leaves the menu view's current content as it is.
        videoSettingsList?.let {
            contentView.setMainMenuAdapter(it)
        }
        showAtPosition(context, view, settingsIconPosition, xCoordinate, yCoordinate)
    }

    fun showOptionsMenu(context: Context, view: View, settingsHeader: String, videoSettingsOptionList: ArrayList<VideoSettingsOption>?, settingsIconPosition: Int, xCoordinate: Int, yCoordinate: Int) {
        videoSettingsOptionList?.let {
            contentView.showVideoSettingsOptions(it, settingsHeader)
        }
        showAtPosition(context, view, settingsIconPosition, xCoordinate, yCoordinate)
    }

    fun showPlaybackSpeedMenu(context: Context, view: View, playbackSpeedOptionList: ArrayList<PlaybackSpeedOption>?, settingsIconPosition: Int, xCoordinate: Int, yCoordinate: Int, showBackButton: Boolean) {
        playbackSpeedOptionList?.let {
            contentView.showPlaybackSpeedOptions(it, showBackButton)
        }
        showAtPosition(context, view, settingsIconPosition, xCoordinate, yCoordinate)
    }

    /**
     * Moves an already shown popup so its right edge lines up with the anchor's right edge and it
     * sits above the anchor. For example, a 300x400 px menu over a 48x48 anchor gets x = -300 + 48
     * = -252 and y = -400 - 48 = -448. The -1 sizes keep the current width and height.
     */
    fun updatePosition(anchorView: View) {
        val anchorViewLoc = Rect()
        contentView.getGlobalVisibleRect(anchorViewLoc)
        contentView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED))
        val popupContentWidth: Int = popupWindow.contentView.measuredWidth
        val popupContentHeight: Int = popupWindow.contentView.measuredHeight
        val measureSize = Size(popupContentWidth, popupContentHeight)
        popupWindow.update(anchorView, -measureSize.width + anchorView.width, -measureSize.height - anchorView.height, -1, -1)
    }

    private fun showAtPosition(context: Context, view: View, settingsIconPosition: Int, xCoordinate: Int, yCoordinate: Int) {
        contentView.requestFocus()
        // Positioning runs 100 ms later on the calling thread's looper, so the popup appears after
        // that delay and not during this call.
        Handler().postDelayed({
            val anchorViewLoc = Rect()
            contentView.getGlobalVisibleRect(anchorViewLoc)
            contentView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED))
            val popupContentWidth: Int = popupWindow.contentView.measuredWidth
            val popupContentHeight: Int = popupWindow.contentView.measuredHeight
            val measureSize = Size(popupContentWidth, popupContentHeight)

            // When yCoordinate exceeds the anchor's width, the popup is placed at absolute window
            // coordinates. Otherwise it drops down from the anchor.
            if (yCoordinate - view.width > 0) {
                // This right-aligns the popup to the anchor. With xCoordinate 1000, a 300 px menu
                // and a 48 px anchor, x = 1000 - 300 + 48 = 748.
                val popUpRequiredXPosition = xCoordinate - measureSize.width + view.width
                val spaceLimiter = (76 * context.resources.displayMetrics.density).toInt()
                val aboveDifference = settingsIconPosition - measureSize.height

                // The popup goes above when the room above the icon, settingsIconPosition minus
                // the menu height, is more than 76 dp. At density 2 the limit is 152 px, so an
                // icon at 700 with a 400 px menu leaves 300, and 152 - 300 < 0 picks the top.
                if (spaceLimiter - aboveDifference < 0) {
                    // Need to place popup on top
                    if (playerViewHeight > 0 && playerViewHeight - view.height < measureSize.height) {
                        // If the player is too short for the menu, the popup is shifted down by
                        // the anchor height. The view's height is then capped to the player height
                        // minus the anchor height and a 12 dp margin.
                        popupWindow.showAtLocation(view, Gravity.TOP or Gravity.START, popUpRequiredXPosition, settingsIconPosition - measureSize.height + view.height)

                        // Reset height to max usable
                        val usableHeight = playerViewHeight - view.height - (12 * context.resources.displayMetrics.density).toInt()
                        contentView.apply {
                            layoutParams?.let {
                                it.height = usableHeight
                                layoutParams = it
                            }
                        }
                    } else {
                        // The menu's bottom edge sits at the icon's top.
                        popupWindow.showAtLocation(view, Gravity.TOP or Gravity.START, popUpRequiredXPosition, settingsIconPosition - measureSize.height)
                    }
                } else {
                    // Need on bottom
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popUpRequiredXPosition, settingsIconPosition + view.height)
                }
            } else {
                // The x offset right-aligns the popup with the anchor, and a y offset of 0 places
                // it directly beneath.
                popupWindow.showAsDropDown(view, -measureSize.width + view.width, 0, Gravity.BOTTOM or Gravity.START)
            }
        }, 100)
    }

}
