/*
 * Maps a search item to its result section: a carousel item maps through its own type, and any
 * other item through its view type, each via asResult.
 */
package com.melvivik.vegareader.view

import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.ui.SearchSection
import com.dratetia.ada.search2.ui.asResult

object CarouselTypeMapper : (SearchItemModel) -> SearchSection? {
        override fun invoke(item: SearchItemModel): SearchSection? = if(item is SearchItemModel.Carousel) {
            item.type.asResult()
        } else {
            item.getViewType().asResult()
        }
    }
