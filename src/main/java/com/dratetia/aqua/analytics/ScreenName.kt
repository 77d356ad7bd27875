/*
 * Maps each screen to the display text that the telemetry senders put in event_category or
 * screen_name, for example SIGN_IN gives "Login".
 */
package com.dratetia.aqua.analytics

enum class ScreenName(val label: String) {
    SIGN_IN("Login"),
    BOOKSHELF("Bookshelf"),
    SETTINGS("Settings"),
    CONTENT("Content"),
    ABOUT_BOOK("About Book"),
    TOC("Toc"),
    NOTEBOOK("Notebook"),
    BOOKMARKS("Bookmarks"),
    SEARCH("Search"),
    GLOSSARY("Glossary"),
    SCHEDULED("Scheduled"),
    SCHEDULED_DETAIL("Scheduled Reading Detail"),
    STUDY_TOOLS("StudyTools"),
    ACCOUNTS("Accounts")
}
