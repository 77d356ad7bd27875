/*
 * Maps a search item to its result section, the same way as CarouselTypeMapper; trackSelection
 * uses it to rank distinct result categories for its analytics.
 */
package com.melvivik.vegareader.view

import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.ui.SearchSection
import com.dratetia.ada.search2.ui.asResult

object TypeMapper : (SearchItemModel) -> SearchSection? {
        override fun invoke(item: SearchItemModel): SearchSection? = if(item is SearchItemModel.Carousel) {
            item.type.asResult()
        } else {
            item.getViewType().asResult()
        }
    }
