/*
 * Connects repository instances to DAOs from the shared VegaReaderDataBase and hands out either
 * the repository or a view-model factory wrapping it. Each method gets its repository from
 * getInstance and the database from getDatabase, then sets the DAOs that repository needs. Which
 * DAOs each method sets depends on the caller, so the order of calls decides which DAOs are
 * attached.
 */
package com.melvivik.vegareader.utils

import android.app.Application
import android.content.Context
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.l.j.PageIdViewModelFactory
import com.melvivik.vegareader.l.j.ReaderViewModelFactory
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.repository.HistoryRepository
import com.melvivik.vegareader.repository.SearchRepository

object RepositoryProvider {

    /**
     * Returns the SearchRepository with only the search-data DAO attached.
     */
    fun createHighlightStore(applicationContext: Context): SearchRepository {
        val searchRepository = SearchRepository.getInstance()
        val dataBase = VegaReaderDataBase.getDatabase(applicationContext)
        searchRepository.setSearchDao(dataBase.getSearchDataDao())
        return searchRepository
    }

    /**
     * Attaches the book-history DAO to HistoryRepository and wraps it in a PageIdViewModelFactory.
     */
    fun createNoteController(application: Application): PageIdViewModelFactory {
        val repos = HistoryRepository.getInstance()
        val dataBase = VegaReaderDataBase.getDatabase(application)
        repos.setDao(dataBase.getBookHistoryDao())
        return PageIdViewModelFactory(repos)
    }

    /**
     * Sets seven DAOs on AnnotationRepository: search, annotation, sync info, tag, study tool,
     * book history and recent history. It then builds a ReaderViewModelFactory with the repository
     * and the application.
     */
    fun createReadingController(application: Application): ReaderViewModelFactory {
        val annotationRepository = AnnotationRepository.getInstance()
        val dataBase = VegaReaderDataBase.getDatabase(application)

        annotationRepository.setSearchDao(dataBase.getSearchDataDao())
        annotationRepository.setAnnotationDao(dataBase.getAnnotationDao())
        annotationRepository.setBookSyncInfoDao(dataBase.getBookSyncInfoDao())
        annotationRepository.setAnnotationTagDao(dataBase.getAnnotationTagDao())
        annotationRepository.setStudyGuideDao(dataBase.getStudyToolDataDao())
        annotationRepository.setBookHistoryDao(dataBase.getBookHistoryDao())
        annotationRepository.setRecentHistoryDao(dataBase.getRecentHistoryDao())


        return ReaderViewModelFactory(annotationRepository, application)
    }

    /**
     * Sets only four DAOs: annotation, sync info, tag and study tool. The search, book-history and
     * recent-history DAOs are not set by this method.
     */
    fun createReadingStateStore(applicationContext: Context): AnnotationRepository {
        val annotationRepository = AnnotationRepository.getInstance()
        val dataBase = VegaReaderDataBase.getDatabase(applicationContext)

        annotationRepository.setAnnotationDao(dataBase.getAnnotationDao())
        annotationRepository.setBookSyncInfoDao(dataBase.getBookSyncInfoDao())
        annotationRepository.setAnnotationTagDao(dataBase.getAnnotationTagDao())
        annotationRepository.setStudyGuideDao(dataBase.getStudyToolDataDao())

        return annotationRepository
    }
}
