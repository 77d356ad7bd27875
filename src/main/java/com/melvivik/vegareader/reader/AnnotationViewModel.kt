/*
 * Declares a ViewModel that takes an AnnotationRepository and adds no members of its own.
 */
package com.melvivik.vegareader.reader

import androidx.lifecycle.ViewModel
import com.melvivik.vegareader.repository.AnnotationRepository

class AnnotationViewModel(vegaReaderDataRepository: AnnotationRepository) : ViewModel()
