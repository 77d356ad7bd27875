/*
 * Turns a Glossary into a GlossaryTermDefSet or a TermDefSet, keeping only the items named in a
 * list of ids. Both builders walk the ids in order and take the first item whose itemid matches.
 * Ids with no match are skipped, so the output follows the ids list and repeats an item when an id
 * repeats. toGlossaryTermDefSet keeps rich text by passing the term and the definition through the
 * private helpers. toTermDefSet keeps plain text only and can filter by language.
 */
package com.melvivik.vegareader.studytools.model

import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MathMl
import com.melvivik.vegareader.model.TextSemantic
import com.dratetia.aquila.common.HtmlTag
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.FallbackImage
import com.dratetia.aquila.common.data.GlossaryContent
import com.dratetia.aquila.common.data.GlossaryTermDef
import com.dratetia.aquila.common.data.GlossaryTermDefSet
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TextStyleItem

/**
 * A null list gives an empty result. Entries without a charAt are skipped, and any missing
 * fallback image field becomes an empty string.
 */
private fun List<MathMl>?.getMathML(): List<TextStyleItem> {
    val list = ArrayList<TextStyleItem>()
    this?.forEach {
        it.charAt?.toInt()?.let { charAt ->
            val fallbackImage = it.fallbackimage?.let { fallbackImage ->
                FallbackImage(fallbackImage.schema ?: "",
                    fallbackImage.height ?: "", fallbackImage.width ?: "",
                    fallbackImage.path ?: "", fallbackImage.imageid ?: "", fallbackImage.alttext ?: ""
                )
            }
            // Only the last three slots are filled here; the first three are the range and type
            // slots that getTextStyleItems fills instead.
            list.add(TextStyleItem(null, null, null, it.xml, it.charAt, fallbackImage))
        }
    }
    return list
}

private fun List<TextSemantic>?.getTextStyleItems(): List<TextStyleItem> {
    val list = ArrayList<TextStyleItem>()
    this?.forEach {
        // An item is added even when its type maps to null, so a semantic with an unrecognized
        // type still keeps its range.
        list.add(TextStyleItem(
            it.charStart, it.charEnd, it.type.getTextStylesType(), null, null, null
        ))
    }
    return list
}

/**
 * Compares ignoring case and checks the SemanticsType values before the literal aliases. A null
 * receiver matches nothing and yields null. For example, "Cite" gives UNDERLINE and "emphasis"
 * gives ITALIC.
 */
private fun String?.getTextStylesType(): HtmlTag? {
    return when {
        equals(SemanticsType.SUBSCRIPT.toString(), true) -> HtmlTag.SUB_SCRIPT
        equals(SemanticsType.SUPERSCRIPT.toString(), true) -> HtmlTag.SUPER_SCRIPT
        equals(SemanticsType.STRONG.toString(), true) -> HtmlTag.BOLD
        equals(SemanticsType.UNDERLINE.toString(), true) -> HtmlTag.UNDERLINE
        equals(SemanticsType.ITALIC.toString(), true) -> HtmlTag.ITALIC
        equals(SemanticsType.STRIKETHROUGH.toString(), true) -> HtmlTag.STRIKE_THROUGH
        equals("EMPHASIS", true) -> HtmlTag.ITALIC
        equals("CITE", true) -> HtmlTag.UNDERLINE
        equals("SUPERSEDED", true) -> HtmlTag.STRIKE_THROUGH
        else -> null
    }
}

/**
 * Every matched item must have a non-null schema, or the !! below throws. A missing id or name
 * becomes an empty string in the result.
 */
fun Glossary.toGlossaryTermDefSet(
    id: String? = null,
    name: String? = null,
    ids: List<String>
): GlossaryTermDefSet {
    val termDefs = ArrayList<GlossaryTermDef>()

    ids.forEach { s ->
        items?.firstOrNull { glosItem -> glosItem.itemid == s }?.let {glosItem ->
            val term: GlossaryContent = if (glosItem.term != null) {
                // The !! repeats the null check because term is a mutable property, which rules
                // out a smart cast.
                glosItem.term!!.let {
                    val textStyleItems = it.textsemantics.getTextStyleItems()
                    val mathML = it.mathml.getMathML()
                    GlossaryContent(it.schema ?: "", it.text ?: "", textStyleItems, mathML)
                }
            }
            else {
                // Without a term, the plain word is used, with no schema, styles or MathML.
                val word = glosItem.word ?: ""
                GlossaryContent("", word)
            }

            val definition: GlossaryContent = if (glosItem.definition != null) {
                glosItem.definition!!.let {
                    val textStyleItems = it.textsemantics.getTextStyleItems()
                    val mathML = it.mathml.getMathML()
                    GlossaryContent(it.schema ?: "", it.text ?: "", textStyleItems, mathML)
                }
            }
            else {
                // A missing definition becomes empty text rather than null.
                GlossaryContent("", "")
            }

            // itemid cannot be null here, because it equalled a non-null id.
            val termItem = GlossaryTermDef(
                glosItem.schema!!, term, definition,
                glosItem.itemid!!, false,
                null, null, null)

            termDefs.add(termItem)
        }
    }
    return GlossaryTermDefSet("", id ?: "", name ?: "", "",
        null, termDefs, "")
}

/**
 * Works like toGlossaryTermDefSet but drops styles and MathML. A null language accepts any item;
 * otherwise lang must match ignoring case, so "EN" matches "en".
 */
fun Glossary.toTermDefSet(
    id: String? = null,
    name: String? = null,
    ids: List<String>,
    language: String? = null
): TermDefSet {
    val termDefs: ArrayList<TermDef> = arrayListOf()
    ids.forEach { s ->
        items?.firstOrNull { glosItem -> glosItem.itemid == s && (language == null || language.equals(glosItem.lang, true)) }?.let {glosItem ->
            val termContent = if (glosItem.term != null) {
                glosItem.term!!.let { term ->
                    Content().apply {
                        this.id = s
                        this.type = "text"
                        this.urn = term.schema?:""
                        this.text = term.text?:""
                    }
                }
            }
            else {
                // The word fallback sets only type and text, so id and urn stay at Content's
                // defaults.
                val word = glosItem.word ?:""
                Content().apply {
                    this.type = "text"
                    this.text = word
                }
            }

            val definitionContent = if (glosItem.definition != null) {
                glosItem.definition!!.let { definition ->
                    Content().apply {
                        this.id = s
                        this.type = "text"
                        this.urn = definition.schema?:""
                        this.text = definition.text?:""
                    }
                }
            }
            else {
                Content()
            }

            // The ?: "" never applies here, since a matched itemid equals a non-null id.
            val termItem = TermDef(glosItem.itemid ?: "" , termContent, definitionContent, false)
            termDefs.add(termItem)
        }
    }
    return TermDefSet(id ?: "", name?: "", "",
        null, termDefs)
}
