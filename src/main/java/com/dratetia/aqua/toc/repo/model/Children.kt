/*
 * Describes one table-of-contents node, whose children list holds nested nodes of the same type
 * and so forms a tree.
 */
package com.dratetia.aqua.toc.repo.model

data class Children(val children: MutableList<Children>, val id: String, var mediaType:String?, val pageno: String, val optional: Any, val playOrder: String, val title:String , val type: String?, val uri: String,val level:String,val role: String?, val audio: MutableList<String>?, val linkTypeID : Int)
