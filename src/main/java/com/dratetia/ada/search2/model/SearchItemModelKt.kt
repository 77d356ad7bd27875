/*
 * Maps each SearchItemModel subtype to its matching CarouselType; the JvmName annotation fixes the
 * Java-facing class name to SearchItemModelKt.
 */
@file:JvmName("SearchItemModelKt")

package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.CarouselType

/**
 * As an extension, callers write item.getViewType(); each listed subtype maps to the CarouselType
 * of the same name.
 */
fun SearchItemModel.getViewType(): CarouselType {
    // The is checks run in order, and any subtype not listed falls to Undefined instead of
    // throwing.
    return when (this) {
        is SearchItemModel.SectionHeader -> CarouselType.SectionHeader
        is SearchItemModel.Empty -> CarouselType.Empty
        is SearchItemModel.Welcome -> CarouselType.Welcome
        is SearchItemModel.History -> CarouselType.History
        is SearchItemModel.Chapter -> CarouselType.Chapter
        is SearchItemModel.Content -> CarouselType.Content
        is SearchItemModel.Glossary -> CarouselType.Glossary
        is SearchItemModel.Carousel -> CarouselType.Carousel
        is SearchItemModel.Figure -> CarouselType.Figure
        is SearchItemModel.Video -> CarouselType.Video
        is SearchItemModel.NetworkState -> CarouselType.NetworkState
        is SearchItemModel.ErrorState -> CarouselType.ErrorState
        is SearchItemModel.Note -> CarouselType.Note
        is SearchItemModel.Page -> CarouselType.Page
        is SearchItemModel.Interactive -> CarouselType.Interactive
        is SearchItemModel.ViewAll -> CarouselType.ViewAll
        else -> CarouselType.Undefined
    }
}
