/*
 * Decides whether a content element refers to a given href path or thumbnail URL by comparing the
 * one field or list that each element type carries. Both checks test the types in a fixed order
 * and return at the first type that fits, so an element is judged only by that first check. Any
 * type not listed gives false.
 */
package com.dratetia.altair.sdk.util

import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.CardElement
import com.dratetia.altair.sdk.model.ConceptWidget
import com.dratetia.altair.sdk.model.ContentListElement
import com.dratetia.altair.sdk.model.FibElement
import com.dratetia.altair.sdk.model.FigureItem
import com.dratetia.altair.sdk.model.ListElement
import com.dratetia.altair.sdk.model.MediaElement
import com.dratetia.altair.sdk.model.PageElement
import com.dratetia.altair.sdk.model.PairChildElement
import com.dratetia.altair.sdk.model.PairElement
import com.dratetia.altair.sdk.model.SectionItem
import com.dratetia.altair.sdk.model.SlideShowElement
import com.dratetia.altair.sdk.model.SplitElement
import com.dratetia.altair.sdk.model.SurveyElement
import com.dratetia.altair.sdk.model.TextContainerElement
import com.dratetia.altair.sdk.model.TextInputItem
import com.dratetia.altair.sdk.model.TimelineItem

class ElementMatcher {
    companion object {
        /**
         * Only three types can match: PageElement compares imageUrl exactly, while ListElement and
         * ContentListElement look for the path among their titles, where a null list gives false
         * rather than an exception.
         */
        fun matchesHref(element: BaseElement, hrefPath: String): Boolean {
            if (element is PageElement) return element.imageUrl == hrefPath
            if (element is ListElement) return element.titles?.contains(hrefPath) == true
            if (element is ContentListElement) return element.titles?.contains(hrefPath) == true
            return false
        }

        /**
         * Each type here compares a single field for exact, case-sensitive equality, so a null
         * field never matches the non-null URL.
         */
        fun matchesThumbnail(element: BaseElement, thumbnailUrl: String): Boolean {
            if (element is PairChildElement) return element.label4 == thumbnailUrl
            if (element is PageElement) return element.caption5 == thumbnailUrl
            if (element is ConceptWidget) return element.thumbnailUrl == thumbnailUrl
            if (element is FibElement) return element.thumbnailUrl == thumbnailUrl
            if (element is MediaElement) return element.source2 == thumbnailUrl
            if (element is SlideShowElement) return element.thumbnailUrl == thumbnailUrl
            if (element is SurveyElement) return element.thumbnailUrl == thumbnailUrl
            if (element is TextInputItem) return element.thumbnailUrl == thumbnailUrl
            if (element is TimelineItem) return element.thumbnailUrl == thumbnailUrl
            if (element is FigureItem) return element.thumbnailUrl == thumbnailUrl
            if (element is PairElement) return element.label2 == thumbnailUrl
            // TextContainerElement compares its whole text, so only text exactly equal to the URL
            // matches.
            if (element is TextContainerElement) return element.text == thumbnailUrl
            if (element is SplitElement) return element.label3 == thumbnailUrl
            if (element is CardElement) return element.thumbnailUrl == thumbnailUrl
            if (element is SectionItem) return element.description3 == thumbnailUrl
            // The list types search subtitles here, while matchesHref searches titles; a null
            // subtitles list gives false.
            if (element is ListElement) return element.subtitles?.contains(thumbnailUrl) == true
            if (element is ContentListElement) return element.subtitles?.contains(thumbnailUrl) == true

            return false
        }
    }
}
