/*
 * Top-level table-of-contents result, holding root Children lists, identifying fields and optional
 * audio metadata.
 */
package com.dratetia.aqua.toc.repo.model

data class TocResponse(var children: MutableList<Children>,var slates: List<Children>,val id:String,val productId:String,val title:String,val type:String,val updatedAt:Long,val audioMetadata: AudioMetadata?)
