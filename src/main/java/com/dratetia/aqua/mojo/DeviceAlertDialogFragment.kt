/*
 * Builds an alert from the arguments that newInstance stores. The switch button appears only when
 * the switch flag is set and the device JSON parses to a device with an id. Pressing it asks the
 * activity-scoped DeviceItemViewModel to swap to that device and records a disconnect event, and a
 * cancel button is shown beside it. Otherwise the dialog shows only an OK button.
 */
package com.dratetia.aqua.mojo

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.etext2he.R

/**
 * Device limit alert. With isSwitchDevice it asks whether to use this device instead of the one
 * given as deviceData (JSON of Devices); confirming swaps the devices. Otherwise it only informs.
 */
class DeviceAlertDialogFragment : DialogFragment() {

    companion object {
        private const val TITLE = "TITLE"
        private const val MESSAGE = "MESSAGE"
        private const val SWITCH_DEVICE = "SWITCH_DEVICE"
        private const val DEVICE_DATA = "DEVICE_DATA"

        /**
         * Values go into the arguments bundle so they survive the fragment being recreated;
         * deviceData may be null.
         */
        fun newInstance(
            title: String,
            message: String,
            isSwitchDevice: Boolean = false,
            deviceData: String? = null
        ): DeviceAlertDialogFragment {
            val fragment = DeviceAlertDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
                putBoolean(SWITCH_DEVICE, isSwitchDevice)
                putString(DEVICE_DATA, deviceData)
            }
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
        // Missing data gives a null device and the plain OK dialog; a string Gson cannot parse as
        // JSON makes it throw here.
        val device = args.getString(DEVICE_DATA)?.let { Gson().fromJson(it, Devices::class.java) }
        if (args.getBoolean(SWITCH_DEVICE) && device?.deviceId != null) {
            builder.setPositiveButton(R.string.switch_to_current_device) { _, _ ->
                val viewModel = ViewModelProvider(requireActivity()).get(DeviceItemViewModel::class.java)
                viewModel.swapDevice(device.deviceId!!)
                // An empty name is sent when displayName is null.
                AnalyticsTracker.trackDeviceDisconnect(device.deviceId, device.displayName ?: "", false)
            }
            builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        } else {
            builder.setPositiveButton(R.string.label_ok) { dialog, _ -> dialog.dismiss() }
        }
        return builder.create()
    }
}
