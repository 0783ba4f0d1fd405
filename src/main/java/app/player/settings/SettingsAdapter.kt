/*
 * Binds a list of VideoSettings to menu rows. Each row is inflated from NvpMenuOptionItemBinding
 * and filled by its OptionViewHolder with the adapter's current colors. Each row is also tagged
 * with its position, so one click handler on the adapter can report the tapped item to the
 * Listener. The color setters change state read by every bind and then refresh all rows.
 */
package app.player.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.video.VideoSettings
import app.binding2.NvpMenuOptionItemBinding
import java.util.ArrayList

class SettingsAdapter(
    private val context: Context,
    private val callback: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() ,
    View.OnClickListener{


    /**
     * Held by reference as passed to setVideoSettingsList; its size and order decide the row count
     * and positions.
     */
    private var videoSettingsList: ArrayList<VideoSettings> = arrayListOf()
    /**
     * Defaults are color resource ids; all five color values go unchanged into each holder's bind
     * call.
     */
    private var iconTintColor = R.color.aquila_nvp_radioButton
    private var textColor = R.color.aquila_black
    private var switchTrackColor = R.color.aquila_nvp_switch_track
    private var switchThumbColor = R.color.aquila_nvp_switch_thumb
    private var backgroundColor = R.color.aquila_white

    private fun getItem(position: Int): VideoSettings {
        return videoSettingsList[position]
    }

    override fun getItemCount(): Int {
        return videoSettingsList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position as view type gives every row its own type, so RecyclerView only
     * reuses a holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The cast holds because onCreateViewHolder only creates OptionViewHolder instances.
        val h = holder as OptionViewHolder

        // The tag carries the position to onClick, which receives only the view; it is rewritten
        // on every bind, so a rebound row reports its new position.
        view.tag = position

        view.setOnClickListener(this)

        h.bind(
            context,
            callback,
            videoSettingsList[position],
            iconTintColor,
            textColor,
            switchTrackColor,
            switchThumbColor,
            backgroundColor
        )

    }

    override fun onClick(view: View?) {

        // Reads back the position stored at bind time, e.g. tapping row 2 sends
        // videoSettingsList[2] to the listener.
        val position: Int = (view?.tag ?: -1) as Int
        callback.onVideoSettingSelected(getItem(position))

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = NvpMenuOptionItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return OptionViewHolder(
            binding
        )

    }

    fun setBackgroundColor(backGroundColor: Int) {
        this.backgroundColor = backGroundColor
        this.notifyDataSetChanged()
    }


    fun setIconTintColor(iconTintColor: Int) {
        this.iconTintColor = iconTintColor
        this.notifyDataSetChanged()
    }

    fun setColors(
        backGroundColor: Int,
        iconTintColor: Int,
        textColor: Int,
        switchTrack: Int,
        switchThumbColor: Int
    ) {
        this.backgroundColor = backGroundColor
        this.iconTintColor = iconTintColor
        this.textColor = textColor
        this.switchTrackColor = switchTrack
        this.switchThumbColor = switchThumbColor
        this.notifyDataSetChanged()
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        this.notifyDataSetChanged()
    }

    fun setVideoSettingsList(videoSettingsList: ArrayList<VideoSettings>) {
        // Replaces the list without notifying, so rows change only at the next bind or refresh.
        this.videoSettingsList = videoSettingsList
    }

    /**
     * Row clicks reach onVideoSettingSelected through onClick; the whole listener is also handed
     * to each holder through bind.
     */
    interface Listener {
        fun onVideoSettingSelected(videoSettings: VideoSettings)
        fun onAutoReplayChanged(autoReplay: Boolean)
    }


}
