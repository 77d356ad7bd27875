package com.dratetia.study.network

/**
 * Base URLs of the study service, one per backend environment. Each must end with a slash,
 * because request paths are appended without one.
 */
object StudyServiceUrls {
    /**
     * These are vars; any replacement must keep the trailing slash.
     */
    var qa: String = "https://qa.learning.example/"
    var integration: String = "https://int.learning.example/"
    var production: String = "https://learning.example/"
    var staging: String = "https://stg.learning.example/"
}
