/*
 * Holds a search's query terms, term count (initially -1) and index id.
 */
package com.melvivik.vegareader.sync.model

class Source {
    var Search_Query_Term_Count: Int = -1
    var Search_Query_Terms: String? = ""
    var indexId: String? = ""
}
