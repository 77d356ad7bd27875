/*
 * Maps the eight carousel kinds that carry results to the SearchSection of the same name and
 * returns null for headers, states and other layout rows; isResultType just checks that mapping.
 */
package com.dratetia.ada.search2.ui

fun CarouselType.asResult():SearchSection? =
    when(this) {
        CarouselType.Note      -> SearchSection.Note
        CarouselType.Glossary  -> SearchSection.Glossary
        CarouselType.Interactive -> SearchSection.Interactive
        CarouselType.Chapter   -> SearchSection.Chapter
        CarouselType.Figure    -> SearchSection.Figure
        CarouselType.Video     -> SearchSection.Video
        CarouselType.Content   -> SearchSection.Content
        CarouselType.Page      -> SearchSection.Page
        else -> null
    }

fun CarouselType.isResultType() = this.asResult() != null
