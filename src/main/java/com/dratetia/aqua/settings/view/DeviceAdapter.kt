/*
 * Lists the user's devices, labelling each row with a numbered prefix and the device name. The row
 * whose deviceId equals this device's Android id instead shows a bolded this-device label. That id
 * is read when a holder is created, so it is set before any row is bound.
 */
package com.dratetia.aqua.settings.view

import com.dratetia.aqua.util.getAndroidId

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.R.id
import com.dratetia.aqua.devicemanagement.model.Devices
import com.dratetia.etext2he.R

class DeviceAdapter(private val context: Context, private val items: List<Devices>) :
  RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {
  private var currentDeviceId: String = ""
  private val thisDeviceText: String = context.getString(R.string.mojo_this_device)
  private val deviceCountText: String = context.getString(R.string.mojo_device_count)

  override fun getItemCount() = items.size

  override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {

    val info = items[position]
    // Rows are numbered from one: position 0 gives the count text, a space, then "1: ".
    val deviceSequence = deviceCountText + " " + (position + 1) + ": "

    val name = info.displayName.toString()

    if (currentDeviceId == info.deviceId) {
      // The current device shows the total count instead of its own position. With 3 devices it
      // reads the count text, "3: " and the bold label, wherever it sits in the list.
      val thisDeviceText = deviceCountText + " " + items.size + ": <b>${this.thisDeviceText}</b> "
      // Flag 0 is the legacy mode, and the <b> tag becomes a bold span, so only the label is bold.
      holder.nameView.text = HtmlCompat.fromHtml(thisDeviceText, 0)
    } else {
      // Sets a normal typeface so that a recycled holder shows the plain name without a bold
      // style.
      holder.nameView.setTypeface(holder.nameView.typeface, Typeface.NORMAL)
      holder.nameView.text = deviceSequence + name
    }

  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
    // Reads the id from the parent's context each time a holder is created; creation precedes
    // binding, so the comparison in onBindViewHolder sees it.
    currentDeviceId = getAndroidId(parent.context)


    val view = LayoutInflater.from(context).inflate(
      R.layout.row_device, parent,
      false
    )
    return DeviceViewHolder(view)
  }

  inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView = itemView.findViewById(id.txtDeviceName)

  }

}
