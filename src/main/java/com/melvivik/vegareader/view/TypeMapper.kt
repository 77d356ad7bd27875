package com.melvivik.vegareader.view

import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.viewType
import com.dratetia.ada.search2.ui.SearchSection
import com.dratetia.ada.search2.ui.toSection

/**
 * Same mapping as CarouselTypeMapper; used for selection positions, where nulls are filtered out.
 */
object TypeMapper : (SearchItemModel) -> SearchSection? {
        override fun invoke(item: SearchItemModel): SearchSection? = if(item is SearchItemModel.Carousel) {
            item.type.toSection()
        } else {
            item.viewType.toSection()
        }
    }
