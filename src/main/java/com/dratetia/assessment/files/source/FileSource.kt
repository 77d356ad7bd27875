package com.dratetia.assessment.files.source

/**
 * File source type
 *
 */
enum class FileSource(){
    /**
     * Only local files are a source type so far.
     */
    LocalFile
}
