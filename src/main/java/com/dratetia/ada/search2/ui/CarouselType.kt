package com.dratetia.ada.search2.ui

/**
 * Only Note, Glossary, Interactive, Chapter, Figure, Video, Content and Page map to a SearchSection.
 */
enum class CarouselType {
    Chapter,
    Content,
    Glossary,
    Figure,
    Video,
    Note,
    Page,
    Interactive,
    SectionHeader,
    ViewAll,
    History,
    Carousel,
    Welcome,
    Empty,
    NetworkState,
    ErrorState,
    Undefined
}
