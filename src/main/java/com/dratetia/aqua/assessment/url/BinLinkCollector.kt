/*
 * Walks an HTML document's nodes with jsoup and collects the paths of linked resources that exist
 * on disk only as encrypted ".bin" copies. Each element's attribute values are resolved against
 * the given file's directory. Each hit is appended to the caller-owned list, with no
 * de-duplication.
 */
package com.dratetia.aqua.assessment.url

import java.io.File
import java.net.URI
import java.util.ArrayList
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor

class BinLinkCollector(
    private val file: File,
    private val links: ArrayList<String>
) : NodeVisitor {
    // Returns the ".bin" path of a linked non-HTML resource when only its encrypted copy exists, else "".
    fun resolveBinPath(uri: URI?, link: String?): String {
        if (link == null) return ""
        try {
            val linkUri = uri?.resolve(link)
            if (linkUri != null) {
                // For parent /b/ and link img/a.png this tests /b/img/a.png.bin; any resolved path
                // containing "html" is skipped.
                if (!linkUri.path.contains("html") && File(linkUri.path + ".bin").exists()) {
                    if (!File(linkUri.path).exists()) {
                        return linkUri.path + ".bin"
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return ""
    }
    override fun head(node: Node, depth: Int) {
        if (node is Element && node.attributes() != null) {
            for (attribute in node.attributes()) {
                val title = resolveBinPath(file.parentFile?.toURI(), attribute.value)
                if (title.isNotEmpty()) {
                    links.add(title)
                }
            }
        }
    }
    override fun tail(node: Node, depth: Int) {}
}
