package com.dratetia.aqua.assessment.url

import com.google.gson.Gson
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.CourseTypeMapper
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.aqua.util.Functionality
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/*
 * Coroutine body of DataViewModel's post-download step.
 * Starts the scheduled-reading fetch and, for PDF contents, fetches
 * glossary and hotspot data in parallel.
 */
internal class PostDownloadCoroutine(
    private val viewModel: DataViewModel,
    private val entity: BookShelfEntity?
) {

    suspend fun run(scope: CoroutineScope) {
        // A null entity or blank bookId skips every fetch.
        if (entity == null || entity.bookId.isBlank()) return
        // Fetch scheduled reading for eligible courses
        val courseId = entity.courseId
        val courseType = entity.courseType
        // Started before the PDF branch so it runs alongside the glossary and hotspot fetches, and
        // awaited only at the end.
        val scheduledReadingDeferred =
            if (CourseTypeMapper.isFunctionalityEnabled(courseType, Functionality.SCHEDULED_READING)
                && !courseId.isNullOrBlank()
                && !courseType.isNullOrBlank()
            ) {
                scope.async { viewModel.fetchScheduledReading(courseId, courseType) }
            } else {
                null
            }

        // Fetch glossary data for PDF content whose glossary is not downloaded yet
        val indexId = entity.indexId
        // Skipped for non-PDF content, a null or empty indexId, or a glossary already downloaded
        // for this book.
        if (entity.contentType.equals("pdf", ignoreCase = true)
            && !indexId.isNullOrEmpty()
            && !BookShelfUtility().isGlossaryDownloaded(viewModel.appContext, entity.bookId)
        ) {
            val glossaryDeferred = scope.async { viewModel.fetchGlossaryData(indexId) }

            // Fetch hotspot data
            val hotspotDeferred = scope.async { viewModel.fetchHotspot(entity.resBookId) }

            // Wait for both, then attach glossary to hotspots
            val hotspots = hotspotDeferred.await()
            // Both fetches run concurrently, and attaching the glossary waits for both results.
            val glossaryData = glossaryDeferred.await()
            viewModel.attachGlossary(hotspots, glossaryData, entity.role ?: "")

            // Download hotspot image files using the hotspot data
            if (!hotspots.isNullOrEmpty()) {
                val bookFolderPath = BookShelfUtility().getBookFolderPath(viewModel.appContext, entity.bookId)
                // Write hotspot data JSON to PrismHotspotGlossary.json in the book folder
                val prismPath = "$bookFolderPath/PrismHotspotGlossary.json"
                val gson = Gson()
                // The JSON file is written before any image download starts; a null or empty
                // hotspot list writes nothing.
                FileDeleter().writeToFile(prismPath, gson.toJson(hotspots))
                viewModel.downloadHotspotImages(bookFolderPath, hotspots)
            }
        }

        // Null when the feature is off or the course id or type is blank; a null response is
        // ignored.
        if (scheduledReadingDeferred != null) {
            val response = scheduledReadingDeferred.await()
            if (response != null) {
                viewModel.handleScheduledReadingResponse(response, entity, viewModel.preferences)
            }
        }

    }
}
