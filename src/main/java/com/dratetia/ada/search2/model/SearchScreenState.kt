/*
 * Four search screen states: welcome, empty search, network error and generic error.
 */
package com.dratetia.ada.search2.model

enum class SearchScreenState {
    WELCOME,
    SEARCH_EMPTY,
    NETWORK_ERROR,
    ERROR
}
