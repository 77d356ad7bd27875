/*
 * Holds the display labels for screen views, for example BOOKSHELF is "Bookshelf view"; SETTINGS
 * is the only label without the " view" suffix.
 */
package com.dratetia.aqua.analytics

enum class ScreenViewName(val label: String) {
    SIGN_IN("Sign in view"),
    LOGIN_VIEW("Login view"),
    BOOKSHELF("Bookshelf view"),
    SETTINGS("Settings"),
    CONTENT("Content view"),
    ABOUT_BOOK("About Book view"),
    TOC("Toc view"),
    NOTE_AND_HIGHLIGHTS("Notebook view"),
    BOOKMARKS("Bookmarks view"),
    SEARCH("Search view"),
    GLOSSARY("Glossary view"),
    SCHEDULED("Scheduled view"),
    SCHEDULED_READING_DETAIL("Scheduled Reading Detail view"),
    STUDY_TOOLS("StudyTools view"),
    DEVICE_MANAGEMENT("Device Management view")
}
