/*
 * Declares saved search data storage; getSearchDataEntry accepts null for each of its three keys,
 * unlike the other lookups.
 */
package com.melvivik.vegareader.db.dao

import com.melvivik.vegareader.db.entities.SearchData

interface SearchDataDao {
    fun insertSearchData(searchData: SearchData): Long

    fun deleteSearchData(searchData: SearchData)

    fun getSearchDataByProduct(productId: String, courseId: String): List<SearchData>

    fun getSearchDataEntry(productId: String?, pageIndex: String?, searchText: String?): SearchData?

    fun getSearchDataByQuery(productId: String, query: String): List<SearchData>
}
