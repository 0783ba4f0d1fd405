/*
 * Shows one numbered row per entry of a fixed Devices list in a RecyclerView. onCreateViewHolder
 * inflates row_device and stores the id from getAndroidId. onBindViewHolder compares each entry's
 * deviceId with that id to choose between a bold this-device label and the entry's display name.
 */
package devices

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.R
import com.dratetia.aqua.utils.getAndroidId

class DeviceListAdapter(private val context: Context,
                        private val devices: List<Devices>
   ): RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>()  {



    private val thisDeviceLabel = context.getString(R.string.mojo_this_device)
    private val deviceCountLabel = context.getString(R.string.mojo_device_count)


    inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.txtDeviceName)

    }


    /**
     * Empty until the first onCreateViewHolder call, which RecyclerView makes before any bind, so
     * every bind sees the stored id.
     */
    private var currentDeviceId = ""

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {



        val session = devices[position]
        // Rows are numbered from 1, so position 0 with a count label L reads "L 1: ".
        val number = "$deviceCountLabel ${position + 1}: "
        val name = "${session.displayName}"

        // The matching row shows the this-device label in bold in place of its display name. The
        // else branch sets the typeface back to normal for holders that are reused.
        if (currentDeviceId == session.deviceId){
            val text = "$deviceCountLabel ${position + 1}: <b>$thisDeviceLabel</b> "
            holder.nameView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

        } else {
            holder.nameView.setTypeface(holder.nameView.typeface, Typeface.NORMAL)
            holder.nameView.text = number + name
        }





    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {


        currentDeviceId = getAndroidId(parent.context)

        val view = LayoutInflater.from(context)
            .inflate(R.layout.row_device, parent, false)
        return DeviceViewHolder(view)
    }


}
