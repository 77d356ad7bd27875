/*
 * Single-method callback that receives a selected date as a nullable Long.
 */
package com.dratetia.ada.scheduledreadingview.listeners

interface DateSelectListener {

    fun onDateSelected(timeInMillisec: Long?)
}
