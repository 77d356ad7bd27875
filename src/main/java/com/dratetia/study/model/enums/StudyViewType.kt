/*
 * Eight view-type constants, named in PascalCase, that carry no data.
 */
package com.dratetia.study.model.enums

enum class StudyViewType {
    CustomDeck,
    OverallProgress,
    RecentScore,
    TermDefHeader,
    TermDefItem,
    StudyEmpty,
    TermDefEmpty,
    FavoritesEmpty
}
