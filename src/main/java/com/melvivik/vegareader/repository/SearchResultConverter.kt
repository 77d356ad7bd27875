/*
 * Converts search responses into AutoCompleteResponse objects, along two paths. A SearchV3Response
 * goes through toAutoCompleteResponse, where each result becomes one product. A list of
 * ProductsList goes through toProducts, where a section-type string chooses which Source fields
 * toV4Source copies. Types with no matching section fall back to a page label plus a chapter
 * title, which getPdfPageTitle reads from the table of contents held in DataManager.pdfToc.
 */
package com.melvivik.vegareader.repository

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.search.MatchedFields
import com.melvivik.vegareader.model.search.ProductsList
import com.melvivik.vegareader.model.search.SearchV3Response
import com.melvivik.vegareader.model.search.Source
import com.melvivik.vegareader.utils.BookDataHelper
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.ui.SearchSection
import java.util.UUID

/**
 * pdfTitle is used as the section type that selects the field mapping in toV4Source.
 */
fun List<ProductsList>.toProducts(pdfTitle: String): List<AutoCompleteResponse.Product> = toProductList(pdfTitle)

@Suppress("NestedBlockDepth", "ComplexMethod")
fun SearchV3Response.convertCollectionV3ToV4(): AutoCompleteResponse = toAutoCompleteResponse()

// Position of the first label equal to this text, ignoring case; 0 when none matches.
private fun String.indexOfCategory(): Int {
    SearchRepository.getInstance().getLabelList().forEachIndexed { index, s ->
        if (s.equals(this, true)) return index
    }
    return 0
}

/**
 * Both chapterTitle and pageTitle take pageTitle. pageNumber is set only when the page URN text is
 * an integer: "12" gives 12, and "p12" gives null.
 */
fun SearchV3Response.Source.convertToV4Product(
    index: Int,
    matchedFields: SearchV3Response.MatchedFields,
): AutoCompleteResponse.Product {
    val source = AutoCompleteResponse.Source(
        content = this.content,
        chapterTitle = this.pageTitle,
        pageTitle = this.pageTitle,
        pageUrn = this.pageUrn.toString(),
        pageNumber = this.pageUrn.toString().toIntOrNull(),
        type = this.type,
    )
    val highlight = AutoCompleteResponse.Source(
        content = matchedFields.content,
        pageTitle = matchedFields.pageTitle,
    )
    // id is a fresh random UUID on every call, while uuid is the result's position in the
    // response.
    return AutoCompleteResponse.Product(
        id = newUuid(),
        uuid = index.toString(),
        matchedFields = highlight,
        source = source,
    )
}

@Suppress("ComplexMethod", "NestedBlockDepth")
fun SearchV3Response?.toAutoCompleteResponse(): AutoCompleteResponse {
    // A null response or a null count gives 0.
    val count = this?.count ?: 0
    val list = arrayListOf<AutoCompleteResponse.Product>()
    this?.searchResults?.forEachIndexed { index, results ->
        list.add(
            results.source.convertToV4Product(index, results.matchedFields)
        )
    }
    // When there are no results, the count is dropped and an empty default response is returned.
    return if (list.isNotEmpty()) {
        val result = AutoCompleteResponse.Result(
            productsList = list,
            count = count,
            key = "page",
        )
        // All products go into one Result keyed "page".
        AutoCompleteResponse(null, arrayListOf(result), null, count)
    } else {
        AutoCompleteResponse()
    }
}

/**
 * Returns an empty string when there is no table of contents or no chapter is found for the page.
 * A null pageNumber looks up page 0, and pageNumber must otherwise be integer text, because
 * toInt() throws on anything else.
 */
fun getPdfPageTitle(pageNumber: String?): String {
    DataManager.pdfToc?.let { toc ->
        return BookDataHelper.getChapterTitleForPage(pageNumber?.toInt() ?: 0, toc) ?: ""
    }
    return ""
}

@Suppress("ComplexMethod", "LongMethod")
private fun Source.toV4Source(type: String, highLightedFields: MatchedFields?): AutoCompleteResponse.Source {
    // The type is matched against lowercased section names such as "glossary". Any other text,
    // including a differently cased one, takes the else branch.
    return when (type) {
        SearchSection.Content.name.lowercase() -> {
            AutoCompleteResponse.Source(
                pageNo = this.pageNo.toString(),
                itemId = this.itemId,
                title = highLightedFields?.content,
            )
        }
        SearchSection.Glossary.name.lowercase() -> {
            AutoCompleteResponse.Source(
                itemId = this.itemId,
                glossaryUrn = this.chapterUrn.toString(),
                definition = this.definition,
                term = this.term,
                pageNo = this.pageNo,
            )
        }
        SearchSection.Page.name.lowercase() -> {
            AutoCompleteResponse.Source(
                itemId = this.itemId,
                pageNumber = this.pageNo?.toIntOrNull(),
                pageTitle = highLightedFields?.content ?: "<em>Page : </em>${this.pageNo}",
                pageNo = this.pageNo,
            )
        }
        SearchSection.Chapter.name.lowercase() -> {
            AutoCompleteResponse.Source(
                itemId = this.itemId,
                sortNo = this.sortNo?.toFloat(),
                pageUrn = this.pageNo.toString(),
                chapterTitle = this.chapterTitle,
                pageNo = this.pageNo,
            )
        }
        SearchSection.Note.name.lowercase() -> {
            AutoCompleteResponse.Source(
                title = this.title,
                chapterTitle = this.chapterTitle,
                content = this.content,
                pageNumber = this.pageNumber,
                type = this.type,
                pageNo = this.pageNo,
                color = this.color,
                selectedText = this.selectedText,
                noteText = this.noteText,
                noteTags = this.noteTags,
                noteContextualInfo = this.noteContextualInfo,
                annotationType = this.annotationType,
            )
        }
        else -> {
            // For page "5", content becomes "Page : <em>5</em>". The page title appends a chapter
            // title, looked up with the position of "5" in the label list (0 when it is absent).
            AutoCompleteResponse.Source(
                pageNo = this.pageNo,
                pageTitle = "Page : <em>${this.pageNo}</em>" + getPdfPageTitle(this.pageNo?.indexOfCategory()?.toString()),
                pageNumber = this.pageNo?.toIntOrNull(),
                content = "Page : <em>${this.pageNo}</em>",
            )
        }
    }
}

/**
 * Output keeps the input order.
 */
private fun List<ProductsList>.toProductList(title: String): List<AutoCompleteResponse.Product> {
    val list = arrayListOf<AutoCompleteResponse.Product>()
    this.forEach { product ->
        list.add(
            AutoCompleteResponse.Product(
                id = product.id,
                uuid = product.uuid,
                score = product.score?.toFloat(),
                productId = product.id,
                matchedFields = product.source?.toV4Source(title, product.matchedFields),
                source = product.source?.toV4Source(title, product.matchedFields),
            ),
        )
    }
    return list
}

/**
 * Random type-4 UUID as a string.
 */
fun newUuid() = UUID.randomUUID().toString()
