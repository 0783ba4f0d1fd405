/*
 * A RecyclerView adapter that shows one row per device. Each row shows the device's display name
 * followed by its device name in parentheses. Tapping a row's delete button passes that row's
 * Devices item to the onDeviceSelected callback, and the owner decides what to do with it.
 */
package com.dratetia.aqua.mojo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.dratetia.aqua.R
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.utils.getAndroidId

class DeviceListAdapter(data: List<Devices>, val onDeviceSelected: (Devices) -> Unit) :
    RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

    /**
     * The list is fixed when the adapter is built, so showing a different list means building a
     * new adapter.
     */
    private var devices: List<Devices> = data
    private var regionCode = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.layout_device_item, parent, false)
        regionCode = getAndroidId(parent.context)
        return DeviceViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position])
    }

    /**
     * Declared inner so that bind can reach the adapter's onDeviceSelected callback.
     */
    inner class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Devices) {
            // A null part becomes empty, so displayName "Tablet" with a null deviceName gives
            // "Tablet ()".
            val title = item.displayName.orEmpty().plus(" (${item.deviceName.orEmpty()})")
            val name = itemView.findViewById<TextView>(R.id.tv_device_name)
            name.text = title

            // Each bind replaces the previous listener, so a recycled holder always reports the
            // item it is now showing.
            itemView.findViewById<MaterialButton>(R.id.btn_delete).setOnClickListener {
                onDeviceSelected(item)
            }
        }
    }

}
