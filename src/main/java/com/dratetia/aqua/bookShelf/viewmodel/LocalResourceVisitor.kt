/*
 * Walks an HTML document and collects paths of local resources stored with a .bin suffix. For each
 * element, head resolves every attribute value against the document's directory. It appends each
 * non-empty result to the shared list passed in by the caller.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeVisitor
import java.io.File
import java.net.URI

internal class LocalResourceVisitor(
    private val file: File,
    private val localResourcePathList: ArrayList<String>
) :
    NodeVisitor {
    override fun head(node: Node, depth: Int) {
        if (node is Element && node.attributes() != null) {
            for (attribute in node.attributes()) {
                val internalPath = resolveLocalPath(file.parentFile?.toURI(), attribute.value)
                if (internalPath.isNotEmpty()) {
                    localResourcePathList.add(internalPath)
                }
            }
        }
    }

    override fun tail(node: Node, depth: Int) {}

    /**
     * Returns the resolved path plus ".bin" only when the path lacks "html", the .bin file exists
     * and the plain file does not. Example: base /book/ch1/ and "img/a.png" give
     * "/book/ch1/img/a.png.bin". A null path, a null base or a resolve exception yields "", which
     * head skips.
     */
    fun resolveLocalPath(baseUri: URI?, path: String?): String {
        var newPath: String? = ""
        if (path == null) return newPath!!
        try {
            val parent = baseUri?.resolve(path)
            if (parent?.path?.contains("html") == false) {
                if (File(parent.path + ".bin").exists() && !File(parent.path).exists()) {
                    newPath = parent.path + ".bin"
                }
            }
        } catch (ex: Exception) {
            // paths that cannot be resolved are skipped
        }
        return newPath!!
    }
}
