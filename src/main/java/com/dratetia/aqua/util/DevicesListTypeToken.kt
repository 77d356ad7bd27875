/*
 * Captures List<Devices> as a runtime generic type for Gson parsing.
 */
package com.dratetia.aqua.util

import com.google.gson.reflect.TypeToken
import com.dratetia.aqua.devicemanagement.model.Devices

class DevicesListTypeToken : TypeToken<List<Devices>>() {
}
