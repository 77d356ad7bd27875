/*
 * Runs in-book search in several ways: remote full-text and autocomplete queries through a
 * SearchApi passed in by the caller, page-label matching against an in-memory label list, and
 * database lookups through an injected DAO. Each remote search path is turned into an
 * AutoCompleteResponse, except searchPxeCite, which returns the API result as is.
 * getLocalSearchResults saves the query in lastQuery, and highlight reads it to wrap matches in
 * bold tags, so the two share instance state. One instance is created lazily. The label list lives
 * in the companion object, and local database searches return nothing until setSearchDao has run.
 */
package com.melvivik.vegareader.repository

import com.melvivik.vegareader.api.SearchApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.dao.SearchDataDao
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.model.AutocompleteReqBody
import com.melvivik.vegareader.model.SearchResultType
import com.melvivik.vegareader.model.search.PDFSearchResults
import com.melvivik.vegareader.model.search.SearchResults
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.dratetia.ada.search2.model.AutoCompleteResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchRepository private constructor() {
    private var lastQuery = ""
    private var searchDao: SearchDataDao? = null

    /**
     * Fire-and-forget: the send runs on the io scheduler and this returns at once. The emitted 0
     * has no consumer.
     */
    fun recordSearch(query: String, uuid: String, type: String, indexId: String?, searchApi: SearchApi?){
        val observable = Observable.create<Int> { emitter ->
            emitter.onNext(sendSearchHistory(query, uuid, type, indexId, searchApi))
        }
        observable.subscribeOn(
            io.reactivex.schedulers.Schedulers.io()
        ).subscribe()
    }

    /**
     * The filter is built as "indexId:<id>". A null indexId reaches here as empty, which gives
     * just "indexId:".
     */
    private fun searchHistoryRequest(queryString: String, indexId: String, uuid: String, type: String) =
        AutocompleteReqBody(
            queryString,
            "indexId:$indexId",
            "",
            type,
            uuid
        )

    /**
     * clone() makes a fresh copy of the Retrofit call before enqueueing it. Both the response and
     * any failure are ignored, and the return value is always 0.
     */
    private fun sendSearchHistory(queryString: String, uuid: String, type: String, indexId: String?, searchApi: SearchApi?): Int {
        searchApi?.putSearchHistory(
            searchHistoryRequest(queryString, indexId ?: "", uuid, type),
            DataManager.searchAppId
        )?.clone()?.enqueue(object : Callback<SearchHistoryResponse> {
            override fun onResponse(call: Call<SearchHistoryResponse>, response: Response<SearchHistoryResponse>) {
                // Ignored
            }
            override fun onFailure(call: Call<SearchHistoryResponse>, t: Throwable) {
                // Ignored
            }
        })
        return 0
    }

    /**
     * A null indexId is not replaced here, so the template produces "indexId:null".
     */
    private fun getIndexIdParams(indexId: String?) = arrayOf("indexId:$indexId")

    //region Search Page Search Services
    fun getCollectionAutocomplete( query: String,  getIndexId: String?,  getFrom: Int, searchApi: SearchApi): Single<AutoCompleteResponse> {
        // This request sends only the query, the index filter and the from offset; no size is
        // given.
        val autocompleteReqBody = autocompleteRequest(query, getIndexId, getFrom )
        return searchApi.getV4AutocompleteResultsforCollection(autocompleteReqBody, DataManager.searchAppId).map { it.convertCollectionV3ToV4() }
    }

    /**
     * Every label is checked with a case-insensitive match, and a later match overwrites an
     * earlier one, so at most one entry is returned. For labels ["i","ii","I"] and "i", index 2
     * wins: pageIndex 2, with id and path 3.
     */
    fun searchLocalPages( pageNumber: String, pageLabelListSearch: MutableList<String>): Single<AutoCompleteResponse> {
        val localResults = arrayListOf<SearchData>()
        var entry: SearchData? = null
        for ((index, v) in pageLabelListSearch.withIndex()) {
            if (v.equals(pageNumber, ignoreCase = true)) {
                entry = SearchData()
                entry.sourceType = SearchResultType.PAGE_NO
                entry.pageTitle = "Page : <em>" + v + " </em>"
                entry.id = index+1
                entry.path = (index+1).toString()
                entry.pageIndex = index
            }
        }
        if (entry != null) {
            localResults.add(entry)
        }
        // With no match the list is empty and the response count is 0.
        return Single.just(toLocalResponse(localResults, pageNumber))
    }

    /**
     * execute() blocks the calling thread. Any exception gives an empty "pagenumber" response,
     * while a null body gives an empty AutoCompleteResponse.
     */
    fun searchBook( query: String,  contextId: String,  userId: String,  bookIndexId: String,  getFrom: Int,  getSize: Int, searchApi: SearchApi,  applicationId: String): Single<AutoCompleteResponse> = try {
        val todo = pdfSearchRequest(bookIndexId,query,userId,contextId,getFrom,getSize)
        val curPDFSearchResults = searchApi.getPDFSearchResults(todo, applicationId).execute()
        toAutoComplete(curPDFSearchResults.body())
    } catch (e:Exception){
        Single.just(toLocalResponse(arrayListOf(), ""))
    }

    /**
     * Unlike searchBook, this returns the API call's result directly, with no conversion and no
     * exception handling.
     */
    fun searchPxeCite(query: String, contextId: String,  userId: String, bookIndexId: String,  getFrom: Int, getSize: Int, searchApi: SearchApi, applicationId: String)= searchApi.getPXECiteSearchResults(pdfSearchRequest(bookIndexId,query,userId,contextId,getFrom,getSize), applicationId)

    private fun autocompleteRequest(
        getQueryString: String, getIndexId: String?,  getFrom: Int): AutocompleteReqBody = AutocompleteReqBody(
        getQueryString,
        getIndexIdParams(getIndexId),
        getFrom
    )

    /**
     * The request asks for every content type in the pipe-separated list and passes "Yes" and
     * "FACET" as its last two arguments.
     */
    private fun pdfSearchRequest(getIndexId: String, getQueryString: String, getUserId: String,  getContextId: String,  getFrom: Int,  getSize: Int): AutocompleteReqBody  =
        AutocompleteReqBody(
            getQueryString,
            buildFilters(getIndexId,getUserId,getContextId
                , "glossary|page|pagenumber|chapter|figure|video|interactive|Note|ContentHighlight"),
            getFrom,
            getSize,
            "Yes",
            "FACET")

    /**
     * For example, ("b1","u2","c3","page") gives
     * ["indexId:b1","userId:u2","contextId:c3","type:page"].
     */
    private fun buildFilters(getIndexId: String, getUserId:String, getContextId: String,filterType: String): Array<String> {
        return arrayOf("indexId:$getIndexId" ,"userId:$getUserId" , "contextId:${getContextId}", "type:"+filterType)
}

private fun toAutoComplete(results: PDFSearchResults?): Single<AutoCompleteResponse> {
    if(results!=null) {
        return Single.just(AutoCompleteResponse(
            results.wordHits,
            results.searchResults?.toResultList(),
            results.requestId,
            results.count
        ))
    } else{
        return Single.just(AutoCompleteResponse())
    }
}

/**
 * Each result keeps its count and key. Its products are converted with the key, and a null key
 * becomes an empty string. A null productsList gives null products.
 */
private fun List<SearchResults>.toResultList(): MutableList<AutoCompleteResponse.Result>{
    val ret = arrayListOf<AutoCompleteResponse.Result>()
    for (result in this) {
        result.run {
            ret.add(
                AutoCompleteResponse.Result(
                    productsList?.toProducts(key ?: ""),
                    count,
                    key
                )
            )
        }
    }
    return ret
}

/**
 * All items go into one Result keyed "pagenumber". The list size is used both as that result's
 * count and as the overall count.
 */
private fun toLocalResponse(results: MutableList<SearchData>, getQueryString: String): AutoCompleteResponse{
    val size = results.size
    val ret = arrayListOf<AutoCompleteResponse.Product>()
    for ((i, r) in results.withIndex()) {
        ret.add(r.toProduct(i,getQueryString))
    }
    val result = arrayListOf<AutoCompleteResponse.Result>()
    result.add(AutoCompleteResponse.Result(ret, size, "pagenumber"))
    return AutoCompleteResponse(null, result, null, size)
}

// Page-number entry built from a local page label; title and path fill the source fields
private fun SearchData.toProduct(i:Int,getQueryString: String) = AutoCompleteResponse.Product(
    path,
    i.toString(),
    null,
    null,
    AutoCompleteResponse.Source(
        null, null, null, null, pageTitle, null, null, null, path, null, path
    ),
    AutoCompleteResponse.Source(
        null, null, null, null, pageTitle, pageTitle, null, null, path, null, pageTitle, path, path
    )
)

    /**
     * A null string is returned unchanged. Matching uses lastQuery, so this depends on
     * getLocalSearchResults having set it first.
     */
    private fun highlight(str: String?): String? {
        if(str != null){
            return highlightMatches(str, lastQuery)
        }
        return str
    }

    private fun highlightMatches(
        text: String,
        q: String
    ): String {
        // Regex.escape makes characters such as "." in the query match literally, and (?i) ignores
        // case. $0 keeps the original matched text, so "Cell cycle" with "cell" becomes
        // "<b>Cell</b> cycle".
        val regex = "(?i)${Regex.escape(q)}".toRegex()
        return regex.replace(text, "<b>$0</b>")
    }
//endregion

fun  getLocalSearchResults( productId: String, query: String): List<SearchData>{
    val results = arrayListOf<SearchData>()
    // This must be set before highlight runs below, because highlight reads it rather than taking
    // the query as a parameter.
    lastQuery = query
    // Without a DAO the returned list is empty.
    searchDao?.let {
        for(res in it.getSearchDataByProduct(productId,query)){
            res.searchText = highlight(res.searchText)
            results.add(res)
        }
        // Only the first row of the query lookup is used, and it goes to position 0, ahead of the
        // product matches.
        val title = it.getSearchDataByQuery(productId,lastQuery)
        if(title.isNotEmpty()){
            val sd=title[0]
            sd.searchText = highlight(sd.searchText)
            results.add(0,sd)
        }
    }
    return results
}

    /**
     * Returns null when no DAO has been set.
     */
    fun  insertSearchData(searchData: SearchData): Long? = searchDao?.insertSearchData(searchData)

fun setSearchDao(searchDao:SearchDataDao){
    this.searchDao = searchDao
}

    fun  getLabelList(): MutableList<String>{
        return searchLabels
    }

    /**
     * This stores the caller's list itself rather than a copy, so later changes to that list show
     * up in getLabelList and in page searches.
     */
    fun  setLabelList(labelList: MutableList<String>){
        searchLabels =labelList
    }

    companion object Companion {
        @Volatile
        private var INSTANCE: SearchRepository? = null
        private  var searchLabels: MutableList<String> =arrayListOf()

        /**
         * Uses the same double-checked locking as the volatile INSTANCE field above, so at most
         * one repository is created.
         */
        fun getInstance() =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: SearchRepository()
                        .also { INSTANCE = it }
            }
    }
}
