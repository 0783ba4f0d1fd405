/*
 * Shows a device management alert from string and flag arguments that newInstance stores in a
 * Bundle. onViewCreated reads those arguments and fills the header binding's views. When continue
 * mode is on, two extra buttons appear. Both dismiss the sheet, and then one selects the parsed
 * device and the other opens device management, through a DeviceItemViewModel shared with the
 * activity. In landscape, a plain Dialog replaces the peek bottom sheet.
 */
package com.dratetia.aqua.mojo

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import bottomsheet.PeekBottomSheetDialog
import app.binding.ItemHeaderBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.R
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.devicemanagement.model.Devices
import java.lang.reflect.Type

class DeviceManagementAlertFragment : PeekBottomSheetDialog() {

    companion object {
        fun newInstance(
            title:String,
            message : String,
            subTitle: String? = null,
            showContinueBtn: Boolean = false,
            deviceItem: String? = null,
            messageSecondLine: String? = null
        ): DeviceManagementAlertFragment {
            val args = Bundle().apply {
                putString("TITLE",title)
                putString("MESSAGE",message)
                putString("MESSAGE_LINE2",messageSecondLine)
                // The key is written only when the flag is true, because onViewCreated tests
                // whether the key exists, not what its value is.
                if (showContinueBtn) putBoolean("CONTINUE_BTN",showContinueBtn)
                subTitle?.let {
                    // Any non-null subtitle, even an empty one, adds the key, and the key's
                    // presence makes the count view visible.
                    putString("SUBTITLE",subTitle)
                }
                deviceItem?.let {
                    // Holds a JSON form of Devices, which parseDeviceItem decodes in
                    // onViewCreated.
                    putString("DEVICE_ITEM",deviceItem)
                }
            }
            val fragment = DeviceManagementAlertFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var binding: ItemHeaderBinding
    /**
     * Scoped to the activity, so the fragment works on the same instance as the hosting activity.
     */
    private lateinit var deviceViewModel: DeviceItemViewModel
    /**
     * Stays null unless DEVICE_ITEM was given. In that case the divider click only dismisses the
     * sheet.
     */
    private var device: Devices? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog built with this fragment's theme is used whenever the is_landscape
        // resource is true.
        return if(resources.getBoolean(R.bool.is_landscape)) {
            Dialog(requireContext(), theme)
        }else{
            super.onCreateDialog(savedInstanceState)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = ItemHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Confirms the fragment is attached and that the application cast is valid before it
        // records the screen name.
        if (this.isAdded && !this.isRemoving && this.activity?.application is ETextApplication) {
            (requireActivity().application as ETextApplication).setLastAccessedScreen(
                "DeviceManagementAlertFragment"
            )
        }
        deviceViewModel = ViewModelProvider(requireActivity())[DeviceItemViewModel::class.java]
        // A missing or empty string leaves the layout's default text in place.
        arguments?.getString("TITLE")?.takeIf { it.isNotEmpty() }?.let {
            binding.date.text = it
        }
        arguments?.getString("MESSAGE")?.takeIf { it.isNotEmpty() }?.let {
            binding.title.text = it
        }
        // The second message line only exists in some layout variants.
        arguments?.getString("MESSAGE_LINE2")?.takeIf { it.isNotEmpty() }?.let {
            binding.subtitle?.text = it
            binding.subtitle?.visibility = View.VISIBLE
        }
        arguments?.getString("DEVICE_ITEM")?.takeIf { it.isNotEmpty() }?.let {
            device = parseDeviceItem(it)
        }
        // For example, newInstance(subTitle = "") shows the count view but leaves its text
        // unchanged.
        if (arguments?.containsKey("SUBTITLE") == true) {
            binding.count.visibility = View.VISIBLE
            arguments?.getString("SUBTITLE")?.takeIf { it.isNotEmpty() }?.let {
                binding.count.text = it
            }
        }
        if (arguments?.containsKey("CONTINUE_BTN") == true) {
            binding.divider.visibility = View.VISIBLE
            binding.avatar.visibility = View.VISIBLE
            binding.divider.setOnClickListener {
                dismiss()
                // The selection runs only after dismiss() and only when a device was parsed.
                device?.let {
                    deviceViewModel.selectDevice(it,true)
                }
            }
            binding.avatar.setOnClickListener {
                dismiss()
                deviceViewModel.launchDeviceManagement()
            }
        } else {
            binding.avatar.visibility = View.GONE
            binding.divider.visibility = View.GONE
        }

        // The badge dismisses the sheet in both modes.
        binding.badge.setOnClickListener {
            dismiss()
        }
    }
    private fun parseDeviceItem(deviceItem: String): Devices {
        // A TypeToken supplies the target type to Gson. Malformed JSON makes Gson throw a
        // JsonSyntaxException, which propagates out of onViewCreated.
        val listType: Type = object : TypeToken<Devices>() {}.type
        return Gson().fromJson(deviceItem,listType)
    }
}
