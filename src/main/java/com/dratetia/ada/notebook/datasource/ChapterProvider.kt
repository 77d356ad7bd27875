package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.Chapters

import i.a.m_2

/**
 * Exposes the notebook's chapters as a single m_2 stream.
 */
interface ChapterProvider {
    val chapters: m_2<Chapters>
}
