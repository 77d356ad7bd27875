/*
 * Gson TypeToken subclass that carries the Graph type for deserialization.
 */
package com.melvivik.vegareader.utils

import com.google.gson.reflect.TypeToken
import com.dratetia.aquila.basics.graph.data.Graph

internal class GraphTypeToken : TypeToken<Graph>()
