/*
 * Builds a list dialog of the stored devices other than this one, matched by Android id. Tapping
 * an entry passes that Devices object to the activity-scoped DeviceItemViewModel.
 */
package com.dratetia.aqua.mojo

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.getAndroidId
import com.dratetia.etext2he.R

/**
 * Device management at the device limit: lists the account's other registered devices; picking
 * one hands it to DeviceItemViewModel.selectDevice, which asks whether to swap it for this device.
 */
class DeviceManagementDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): DeviceManagementDialogFragment = DeviceManagementDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val thisDevice = getAndroidId(context)
        // No stored devices, or only this one, give an empty list and a dialog with just the
        // cancel button.
        val devices: List<Devices> = AppPreferences.getDevices(context)?.filter { it.deviceId != thisDevice } ?: emptyList()
        // Entries are numbered from 1, and each name falls back from displayName to deviceName to
        // empty. For example, a second device with only deviceName "Tab" reads as the count string
        // followed by " 2: Tab".
        val names = devices.mapIndexed { index, device ->
            "${getString(R.string.mojo_device_count)} ${index + 1}: ${device.displayName ?: device.deviceName ?: ""}"
        }.toTypedArray()
        return AlertDialog.Builder(context)
            .setTitle(R.string.switch_to_current_device)
            .setItems(names) { _, which ->
                val viewModel = ViewModelProvider(requireActivity()).get(DeviceItemViewModel::class.java)
                // which is the tapped row's index, and it matches devices because names was built
                // from that list in the same order.
                viewModel.selectDevice(devices[which])
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
