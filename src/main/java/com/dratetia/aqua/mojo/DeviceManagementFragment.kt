/*
 * A dialog that lists the user's registered devices and lets one be picked for removal. On phones
 * it is a bottom sheet and on tablets a plain dialog. The device list comes from an
 * activity-scoped DeviceItemViewModel, which onViewCreated fetches before it asks for a load and
 * starts observing. Each time the list changes, the header text and the optional count line are
 * rebuilt from the list size and the device type, and a new DeviceListAdapter replaces the old
 * one. A delete tap goes through onDeviceSelected back into the view model, and then the dialog
 * closes.
 */
package com.dratetia.aqua.mojo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import bottomsheet.PeekBottomSheetDialog
import app.binding.ListBinding
import app.firebase.events.AnalyticsTracker
import app.firebase.events.ScreenName
import app.scroll.LineDividerDecoration
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.isTablet
import java.util.UUID

class DeviceManagementFragment : PeekBottomSheetDialog() {

    companion object {
        fun newInstance() = DeviceManagementFragment()
    }

    private lateinit var binding: ListBinding
    private lateinit var deviceViewModel: DeviceItemViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Tablets get a plain Dialog that uses this fragment's theme in place of the bottom sheet
        // from the superclass.
        return if (resources.getBoolean(R.bool.is_tablet)) {
            Dialog(requireContext(), theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // One UUID is made per resume and given to both trackScreen and trackPage, so those two
        // events share an id.
        val uuid = UUID.randomUUID().toString()
        AnalyticsTracker.setUserProperties(requireContext().applicationContext)
        AnalyticsTracker.trackScreen(ScreenName.BOOKSHELF.value, null, uuid)
        AnalyticsTracker.trackPage(uuid)
    }

    @Suppress("MagicNumber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records this screen only while the fragment is attached and not being removed.
        if (isAdded && !isRemoving && activity != null) {
            if (activity?.application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen(
                    "DeviceManagementFragment")
            }
        }
        // Scoped to the activity, so this dialog shares the view model instance with anything else
        // in the same activity that asks for it.
        deviceViewModel = ViewModelProvider(requireActivity()).get(DeviceItemViewModel::class.java)
        binding.icon.setOnClickListener {
            dismiss()
        }
        binding.list.addItemDecoration(createItemDecoration(requireContext()))
        if (activity != null && activity?.application != null) {
            deviceViewModel.loadDeviceEntityList()
        }
        observeDevices()
        // Logs only if the view model already holds a list at this moment. The device ids are
        // joined with commas, so ids 3 and 7 give "3,7".
        deviceViewModel.deviceList.value?.let { deviceList ->
            AnalyticsTracker.trackLabel(deviceList.joinToString(",") { it.deviceId.toString() })
        }
    }

    private fun createAdapter(list: List<Devices>) =
        DeviceListAdapter(list, ::onDeviceSelected)

    private fun createItemDecoration(context: Context) =
        LineDividerDecoration(
            context,
            ContextCompat.getColor(context, R.color.border_light),
            1,
            1
        )

    private fun observeDevices() {
        // Bound to viewLifecycleOwner, so updates stop when the dialog's view is destroyed and do
        // not touch a dead binding.
        deviceViewModel.deviceList.observe(viewLifecycleOwner, object : Observer<List<Devices>> {
            override fun onChanged(deviceEntityList: List<Devices>) {
                // These defaults stand for three or more devices, and for two devices with
                // matching names. The subtitle includes the device limit stored in shared
                // preferences.
                var title: String = resources.getString(R.string.device_mngmt_title)
                val allowed: String = String.format(
                    resources.getString(R.string.device_mngmt_desc),
                    SharedPreferenceUtility.getDeviceLimit(requireContext())
                )
                var subtitle: String = allowed
                var count: String?
                val isTablet = isTablet(resources)
                when (deviceEntityList.size) {
                    // With zero or one device, the limit heading, limit text and "no device" count
                    // are chosen by whether the screen is a tablet.
                    0, 1 -> {
                        if (isTablet) {
                            title = resources.getString(R.string.device_mgmt_tablet_limit_heading)
                            subtitle = resources.getString(R.string.device_mgmt_tablet_limit_line1)
                            count = resources.getString(R.string.no_devices_available)
                        } else {
                            title = resources.getString(R.string.device_mgmt_phone_limit_heading)
                            subtitle = resources.getString(R.string.device_mgmt_phone_limit_line1)
                            count = resources.getString(R.string.no_device_available)
                        }
                    }

                    2 -> {
                        // The names are compared ignoring case, so "Pixel" and "pixel" count as
                        // the same. Two different names show the new-user subtitle and a count,
                        // while matching names keep the defaults with no count.
                        if (deviceEntityList[0].deviceName.equals(deviceEntityList[1].deviceName, ignoreCase = true).not()) {
                            subtitle = resources.getString(R.string.device_mngmt_new_user_line1)
                            count = if (isTablet) {
                                resources.getString(R.string.no_devices_available)
                            } else {
                                resources.getString(R.string.no_device_available)
                            }
                        } else {
                            count = null
                        }
                    }

                    else -> {
                        count = null
                    }
                }

                // The count view may be absent from a layout, hence the safe calls. A null or
                // blank count hides it.
                if (count.isNotNullOrBlank()) {
                    binding.count?.text = count
                    binding.count?.isVisible = true
                } else {
                    binding.count?.isVisible = false
                }
                binding.subtitle.text = subtitle
                binding.title.text = title
                // Each update builds a fresh adapter, because DeviceListAdapter cannot swap its
                // list.
                binding.list.adapter = createAdapter(deviceEntityList)
            }
        })
    }

    /**
     * The selection reaches the view model before the analytics call and before the dialog is
     * dismissed.
     */
    private fun onDeviceSelected(device: Devices) {
        deviceViewModel.selectDevice(device)
        AnalyticsTracker.trackDeviceDisconnect(device.deviceId, "", false)
        dismiss()
    }
}
