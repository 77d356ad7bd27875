/*
 * A mutable holder of request fields, with five constructors that each fill a different subset of
 * them. Any field a constructor does not set stays null, or 0 for startIndex and groupSize. There
 * is no no-argument constructor, so every instance starts from one of these subsets.
 */
package com.melvivik.vegareader.model

class AutocompleteReqBody {
    var queryString: String? = null
    var type: String? = null
    var indexId: String? = null
    var key: String? = null
    var uuid: String? = null
    var requestId: String? = null

    var filter: Array<String>? = null
    var startIndex: Int = 0
    var searchType: String? = null
    var groupSize: Int = 0
    var scoreFlag: String? = null

    constructor(queryString: String, indexId: String, requestId: String) {
        this.queryString = queryString
        this.indexId = indexId
        this.requestId = requestId
    }

    /**
     * The parameter order here (scoreFlag, groupSize, searchType) differs from the next
     * constructor's order (startIndex, groupSize, scoreFlag, searchType), so callers must match
     * the exact order.
     */
    constructor(queryString: String, filter: Array<String>, scoreFlag: String, groupSize: Int, searchType: String) {
        this.queryString = queryString
        this.filter = filter
        this.searchType = searchType
        this.scoreFlag = scoreFlag
        this.groupSize = groupSize
    }

    constructor(queryString: String, filter: Array<String>, startIndex: Int, groupSize: Int, scoreFlag: String, searchType: String) {
        this.queryString = queryString
        this.filter = filter
        this.searchType = searchType
        this.groupSize = groupSize
        this.startIndex = startIndex
        this.scoreFlag = scoreFlag
    }

    /**
     * Leaves searchType and scoreFlag null and groupSize 0.
     */
    constructor(queryString: String, filter: Array<String>, startIndex: Int) {
        this.queryString = queryString
        this.filter = filter
        this.startIndex = startIndex
    }

    /**
     * Same as the first constructor, plus key and uuid.
     */
    constructor(queryString: String, indexId: String, requestId: String, key: String, uuid: String) {
        this.queryString = queryString
        this.indexId = indexId
        this.requestId = requestId
        this.key = key
        this.uuid = uuid
    }

}
