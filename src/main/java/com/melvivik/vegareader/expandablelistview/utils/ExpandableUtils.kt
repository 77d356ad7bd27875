/*
 * Helpers for the contents list: they parse HTML into styled text, run code only on non-empty
 * collections, switch view visibility, fall back from empty strings and flatten the sub items
 * along the path to an id. buildSpannedText passes each Semantics entry to applySpan, which adds a
 * superscript or subscript span.
 */
package com.melvivik.vegareader.expandablelistview.utils

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.view.View

import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.BaseItem
import com.melvivik.vegareader.expandablelistview.model.SemanticType
import com.melvivik.vegareader.expandablelistview.model.Semantics

/**
 * Null or empty input gives null. API 24 and up parses in legacy mode, and older versions use the
 * single-argument overload.
 */
fun toHtmlSpanned(input: String?): Spanned? {
    return when {
        input.isNullOrEmpty() -> null
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY)
        else -> Html.fromHtml(input)
    }
}

fun <E, T: Collection<E>> ifNotEmpty(collection: T?, func: T.() -> Unit) {
    if (collection.isNullOrEmpty())
        return
    else
        collection.func()
}

inline fun <T : View> show(vararg views: T) = views.forEach { it.visibility = View.VISIBLE }
inline fun <T : View> hide(vararg views: T) = views.forEach { it.visibility = View.GONE }

fun String?.or(newString: String): String = if (this.isNullOrEmpty()) newString else this!!

/**
 * Returns the item's sub items one level deeper, and recursively expands any sub item whose
 * descendant ids hold itemId, putting its children right after it. Example: A has B and C, C has D
 * and E, itemId is E, giving B, C, D, E, with D and E at A's level plus two.
 */
fun collectMatchingItems(expandableItem: ExpandableItem, itemId: String?): ArrayList<BaseItem> {
    val arrayList: ArrayList<BaseItem> = arrayListOf()
    val expandableItemList: List<ExpandableItem> = expandableItem.expandableSubItemList ?: emptyList()
    expandableItem.isExpanded = true
    for (subItem: ExpandableItem in expandableItemList) {
        subItem.level = expandableItem.level + 1
        subItem.offset = expandableItem.offset + 1
        arrayList.add(subItem)

        val childIdList: List<String> = subItem.childIdList ?: emptyList()
        if (childIdList.isNotEmpty() && childIdList.contains(itemId)){
            subItem.isExpanded = true
            arrayList.addAll(collectMatchingItems(subItem, itemId))
        }
    }
    return arrayList
}

fun buildSpannedText( semantics: List<Semantics>?, aggregatedText: Spanned?): SpannableStringBuilder {
    val spannableContent = SpannableStringBuilder()
    if (aggregatedText == null) return spannableContent
    spannableContent.append(aggregatedText)
    ifNotEmpty(semantics) {
        this.forEach { applySpan(it, spannableContent) }
    }
    return spannableContent
}
/**
 * The range must lie inside the builder or setSpan throws. Semantic types other than superscript
 * and subscript add nothing.
 */
fun applySpan(semantics: Semantics, spannableContent: SpannableStringBuilder){
    when (semantics.type) {
        SemanticType.SUPERSCRIPT -> spannableContent.setSpan(SuperscriptSpan(), semantics.charStart, semantics.charEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        SemanticType.SUBSCRIPT -> spannableContent.setSpan(SubscriptSpan(), semantics.charStart, semantics.charEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        else -> {}
    }
}
