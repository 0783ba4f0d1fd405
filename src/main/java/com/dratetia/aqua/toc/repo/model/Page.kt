/*
 * Holds a page's id and url as a plain value type.
 */
package com.dratetia.aqua.toc.repo.model

data class Page(val id:String,val url:String )
