/*
 * Holds five required, mutable string fields describing one book.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model

data class BookInfo(
     var bookId : String, // id of book
     var indexId : String,
     var productModel : String,
     var bookCourseId : String,
     var bookChannelId : String
)
