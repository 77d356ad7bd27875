/*
 * Matches the requested class against five view models in a fixed order and builds the first match
 * on the shared annotation repository. The first two also receive the Application. An unknown
 * class throws IllegalArgumentException with its name.
 */
package com.melvivik.vegareader.l.j

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvivik.vegareader.reader.AnnotationViewModel
import com.melvivik.vegareader.reader.BookmarkViewModel
import com.melvivik.vegareader.reader.ComponentContainerViewModel
import com.melvivik.vegareader.reader.GalleryViewModel
import com.melvivik.vegareader.reader.ReaderSettingsViewModel
import com.melvivik.vegareader.repository.AnnotationRepository

/**
 * Builds the reader's view models that work on the annotation repository.
 */
class ReaderViewModelFactory(
    private val repository: AnnotationRepository,
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // isAssignableFrom matches when the requested class is the view model or one of its
        // supertypes. So a request for ViewModel itself is answered by this first branch.
        modelClass.isAssignableFrom(ComponentContainerViewModel::class.java) -> ComponentContainerViewModel(application, repository)
        modelClass.isAssignableFrom(ReaderSettingsViewModel::class.java) -> ReaderSettingsViewModel(application, repository)
        modelClass.isAssignableFrom(BookmarkViewModel::class.java) -> BookmarkViewModel(repository)
        modelClass.isAssignableFrom(AnnotationViewModel::class.java) -> AnnotationViewModel(repository)
        modelClass.isAssignableFrom(GalleryViewModel::class.java) -> GalleryViewModel(repository)
        else -> throw IllegalArgumentException("Unknown view model " + modelClass.name)
    } as T
}
