/*
 * Captures the generic type List<Location> so Gson can turn a JSON array into Location objects.
 */
package com.dratetia.aqua.assessment.url

import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.model.Location

class LocationListTypeToken : TypeToken<List<Location>>()
