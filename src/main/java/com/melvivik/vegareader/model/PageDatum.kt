package com.melvivik.vegareader.model

/**
 * Holds one page's id, optional title, page URL and media URLs.
 */
class PageDatum(var pageId: String, var title: String?, var pageUrl: String, var mediaUrls: List<String>)
