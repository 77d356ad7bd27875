package com.dratetia.study.network

import com.dratetia.study.model.enums.DeckType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Moshi adapter between the deck types of the study service, sent by name, and [DeckType].
 */
class CourseTypeMapper {

    @ToJson
    fun toJson(type: DeckType): String = type.name

    @FromJson
    fun fromJson(value: String): DeckType = DeckType.valueOf(value)

    companion object {
        // @JvmField makes INSTANCE a plain static field for Java callers.
        @JvmField
        val INSTANCE = CourseTypeMapper()
    }
}
