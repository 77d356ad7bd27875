/*
 * Gives Gson a ContentAdapter for every requested type and casts it, unchecked, to that type's
 * TypeAdapter.
 */
package com.dratetia.aquila.common.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class ContentAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>?): TypeAdapter<T> {
        //noinspection unchecked
        return ContentAdapter(gson) as TypeAdapter<T>
    }
}
