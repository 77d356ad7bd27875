/*
 * Decrypts a file's ".bin" copy with the given key. When the decrypted text contains "html", it
 * also decrypts every linked resource in parallel before returning. The decrypted text is the
 * return value; an empty result means no ".bin" copy was found or decryption returned empty.
 */
package com.dratetia.aqua.assessment.url

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class DecryptIfNeededJob(
    private val viewModel: BookshelfViewModel,
    private val file: File,
    private val key: String
) {
    suspend fun run(): String {
        var output = ""
        if (File(file.absolutePath + ".bin").exists()) {
            output = viewModel.decryptFile(file.absolutePath + ".bin", key)
        }
        // Only decrypted HTML pages carry links to further encrypted resources
        if (output.isNotEmpty() && output.contains("html")) {
            val fileList = withContext(Dispatchers.IO) {
                viewModel.collectLinkedFiles(file.absolutePath)
            }

            // coroutineScope waits for all linked decryptions, so run returns only after every one
            // has finished.
            coroutineScope {
                fileList.map {
                    async(Dispatchers.IO) {
                        viewModel.decryptFile(it, key)
                    }
                }.awaitAll()
            }
        }
        return output
    }

}
