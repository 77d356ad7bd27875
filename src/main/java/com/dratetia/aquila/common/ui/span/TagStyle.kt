package com.dratetia.aquila.common.ui.span

import android.graphics.Color
import android.graphics.Typeface

/**
 * Colour and text style of each code highlight class. UNKNOWN stands for any other class and is
 * not among cachedValues, so it adds no span.
 */
enum class TagStyle(val tag: String, val color: Int, val styleType: Int) {
    KEYWORD("keyword", 0xFF0033B3.toInt(), Typeface.BOLD),
    BUILT_IN("built_in", 0xFF0033B3.toInt(), Typeface.NORMAL),
    TYPE("type", 0xFF0033B3.toInt(), Typeface.NORMAL),
    LITERAL("literal", 0xFF0033B3.toInt(), Typeface.NORMAL),
    NUMBER("number", 0xFF1750EB.toInt(), Typeface.NORMAL),
    STRING("string", 0xFF067D17.toInt(), Typeface.NORMAL),
    COMMENT("comment", 0xFF8C8C8C.toInt(), Typeface.ITALIC),
    TITLE("title", 0xFF00627A.toInt(), Typeface.NORMAL),
    META("meta", 0xFF9E880D.toInt(), Typeface.NORMAL),
    UNKNOWN("", Color.WHITE, Typeface.NORMAL);

    companion object {
        val cachedValues: List<TagStyle> = values().filter { it != UNKNOWN }

        fun fromTag(name: String): TagStyle = cachedValues.firstOrNull { it.tag == name } ?: UNKNOWN
    }
}
