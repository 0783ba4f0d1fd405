/*
 * Converts one search hit into the SearchItemModel variant that matches its content type. Each
 * field gets a fallback of an empty string, 0f or -1 wherever the response value is null. The code
 * compares product.type against the type names held by ContentTypeNames.instance, and each branch
 * reads mostly from product.source, sometimes preferring product.matchedFields. Query text is
 * wrapped in <em> tags by appendEM, or by a plain replace in the page branch. Video and
 * interactive titles come from two private helpers that choose between the label and the title.
 */
package com.dratetia.ada.search2.model

import search.ui.ContentTypeNames

fun SearchGroupProduct.convertToSearchItemModel(query: String): SearchItemModel {
    // Branches are checked in order with equality, so if two type names were equal, only the first
    // branch would ever run.
    val model = when (val type = product.type) {
        // For the location, pageUrn is preferred over pageNo. The image falls back from imagePath
        // to path, and pdfSrc always uses path.
        ContentTypeNames.instance.figureType -> {
            SearchItemModel.Figure(
                id = product.id ?: "",
                score = product.score ?: 0f,
                uuid = product.uuid ?: "",
                pageNumber = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                bookId = product.source?.pageUrl ?: "",
                bookTitle = product.source?.title ?: "",
                imageSrc = product.source?.imagePath ?: product.source?.path ?: "",
                pdfSrc = product.source?.path ?: "",
            )
        }

        ContentTypeNames.instance.pageNumberType -> {
            // The value -1 stands for a hit with no numeric page number.
            val pageNumber = product.source?.pageNumber ?: -1
            val pageTitle = product.source?.pageTitle ?: ""
            // When pageNo is missing, the numeric page is used as text, so pageNo null with
            // pageNumber 12 gives "12".
            val pageNo = product.source?.pageNo ?: product.source?.pageNumber?.toString() ?: ""
            // This uses String.replace rather than appendEM, so it is case-sensitive and marks
            // every occurrence. For example, query "cell" on "Page 4 : Cell cells" gives "Page 4 :
            // Cell <em>cell</em>s".
            SearchItemModel.Page(
                id = product.id ?: "",
                score = product.score ?: 0f,
                uuid = product.uuid ?: "",
                path = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                pageUrn = product.source?.pageNumberUrn ?: "",
                bookId = product.source?.pageUrl ?: "",
                pageNo = pageNo,
                pageNumber = pageNumber,
                pageTitleHTML = "Page $pageNo : $pageTitle".replace(query, "<em>$query</em>"),
            )
        }

        ContentTypeNames.instance.pageType -> {
                // A highlight's title comes from its chapterTitle context entry, then from the
                // source title, and gets no emphasis. Other sources get their pageTitle with the
                // first match emphasized.
                val pageTitle = if(product.source?.type==ContentTypeNames.instance.contentHighlightType){
                    product.source?.noteContextualInfo?.find{it.contextProperty=="chapterTitle"}?.contextValue?:product.source?.title
                }else
                    product.source?.pageTitle?.appendEM(query)
                // Matched-field text wins over the raw source text, for both the note and the
                // selected text.
                val noteText = product.matchedFields?.noteText ?: product.source?.noteText
                val selectedText = product.matchedFields?.selectedText ?: product.source?.selectedText
                val highlightColor =product.source?.color
                // The id prefers the source id over the hit id. contentItem is filled only when
                // the source itself is a page, and is an empty list otherwise.
                SearchItemModel.Content(
                    id = product.source?.id ?: product.id ?: "",
                    score = product.score ?: 0f,
                    uuid = product.uuid  ?: "",
                    pageNumber = product.source?.pageNumber ?: -1,
                    path = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                    bookId = product.source?.pageUrl ?: "",
                    pageTitleHTML = pageTitle ?: "",
                    contentItem = if (product.source?.type == ContentTypeNames.instance.pageType)   product.matchedFieldArray?.content ?: emptyList()
                    else
                        emptyList(),
                    noteText = noteText ?:"",
                    selectedText = selectedText ?:"",
                    color = highlightColor ?: "",
                    type = product.source?.type ?:"",
                    pageNo = product.source?.pageNo ?: "",
                    totalCount = product.maximumCount ?: 0
                )
        }

        ContentTypeNames.instance.noteType -> {
            // This note text feeds noteQuery only in the ContentHighlight branch.
            val _pageTitle = product.matchedFields?.noteText ?: product.source?.noteText
            // The title falls back from the chapterTitle context value to the source title, then
            // to "Untitled".
            val pageTitle = product.source?.noteContextualInfo?.find{it.contextProperty=="chapterTitle"}?.contextValue?:product.source?.title ?: "Untitled"
            // When the source type is null, equals returns false and the else branch runs. The two
            // branches differ only in noteQuery: this one prefers matched note text, while the
            // other uses the source noteText. In both, a matched selectedText is used as is, and
            // only the source fallback gets emphasis.
            if(product.source?.type.equals("ContentHighlight")) {
                SearchItemModel.Note(
                    id = product.id  ?: "",
                    score = product.score ?: 0f,
                    uuid = product.uuid ?: "",
                    nid = product.source?.annotationId  ?: "",
                    type = product.source?.annotationType  ?: "",
                    noteNumber = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                    pageTitle = pageTitle.appendEM(query),
                    noteQuery = (_pageTitle ?: "").appendEM(query),
                    contentQuery = product.matchedFields?.selectedText
                        ?: (product.source?.selectedText ?: "").appendEM(
                            query
                        ),
                    path = product.source?.color  ?: ""
                )
            }else
            {
                SearchItemModel.Note(
                    id = product.id  ?: "",
                    score = product.score ?: 0f,
                    uuid = product.uuid ?: "",
                    nid = product.source?.annotationId  ?: "",
                    type = product.source?.annotationType  ?: "",
                    noteNumber = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                    pageTitle = pageTitle.appendEM(query),
                    noteQuery = (product.source?.noteText ?: "").appendEM(query),
                    contentQuery = product.matchedFields?.selectedText
                        ?: (product.source?.selectedText ?: "").appendEM(
                            query
                        ),
                    path = product.source?.color  ?: ""
                )
            }
        }

        // Card hits fill the question, answer and card id from the source.
        ContentTypeNames.instance.cardType -> {
            SearchItemModel.Flashcard(
                id = product.id  ?: "",
                score = product.score ?: 0f,
                uuid = product.uuid ?: "",
                number = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                deckTitle = product.source?.cardsDeckTitle  ?: "",
                question = product.source?.questionText  ?: "",
                answer = product.source?.answerText  ?: "",
                deckId = product.source?.deckId  ?: "",
                cardId = product.source?.cardId  ?: "",
                type = product.source?.type  ?: "",
            )
        }

        // Deck hits reuse the Flashcard model with only deck fields, so question, answer and
        // cardId take the constructor defaults.
        ContentTypeNames.instance.deckType -> {
            SearchItemModel.Flashcard(
                id = product.id  ?: "",
                score = product.score ?: 0f,
                uuid = product.uuid ?: "",
                number = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                deckTitle = product.source?.deckTitle  ?: "",
                deckId = product.source?.deckId  ?: "",
                type = product.source?.type  ?: "",
            )
        }
        ContentTypeNames.instance.glossaryType -> {
            // The term and definition are kept raw here and emphasized only inside compound.
            val term = product.source?.term ?: ""
            val definition = product.source?.definition ?: ""
            // Each half of compound is emphasized on its own. For example, term "Ion" with query
            // "ion" becomes "<em>Ion</em> " plus " · " and the definition.
            SearchItemModel.Glossary(
                id = product.id  ?: "",
                score = product.score ?: 0f,
                itemId = product.source?.itemId ?: "",
                number = product.source?.glossaryUrn ?: product.source?.pageNo ?: "",
                path = product.source?.glossaryUrl ?: "",
                uuid = product.uuid ?: "",
                term = term,
                definition = definition,
                compound = "${term.appendEM(query)} · ${definition.appendEM(query)}",
            )
        }

        ContentTypeNames.instance.videoType -> {
            // mediaTitle joins label and title, and the emphasis is then applied to the first
            // match across both.
            SearchItemModel.Video(
                id = product.id  ?: "",
                score = product.score ?: 0f,
                uuid = product.uuid ?: "",
                mediaTitle = product.mediaTitle().appendEM(query),
                number  = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                path  = product.source?.pageUrl  ?: "",
                videoSrc  = product.source?.srcPath  ?: "",
                posterSrc = product.source?.imagePath ?: product.source?.path ?: "",
                pdfSrc = product.source?.path  ?: "",
            )
        }

        // The title prefers source.title and falls back to label. The media fields all come from
        // source.data, and each is empty when data is null.
        ContentTypeNames.instance.interactiveType -> {
            //set/get interactive data
            SearchItemModel.Interactive(
                id = product.source?.id ?: product.id ?: "",
                score = product.score ?: 0f,
                uuid = product.uuid ?: "",
                pageNumber = product.source?.pageNumber ?: -1,
                title = product.interactiveMediaTitle().appendEM(query),
                label =  product.source?.label ?: "",
                pageNo = product.source?.pageUrn ?: product.source?.pageNo ?: "",
                path = product.source?.path ?: "",
                interactiveType = product.source?.data?.type ?: "",
                videoSrc = product.source?.data?.uri ?: "",
                contentUrn = product.source?.data?.contenturn ?: "",
                contentVersionUrn = product.source?.data?.versionurn ?: "",
                provider = product.source?.data?.provider ?: "",
                vendor = product.source?.data?.vendor ?: "",
                width = product.source?.data?.width ?: "",
                height = product.source?.data?.height ?: "",
                contentUri = product.source?.data?.contentUri ?: "",
                mobileReady = product.source?.data?.mobileReady ?: "",
                href = product.source?.data?.href ?: "",
            )
        }

        else -> {
            // Any unlisted type yields a Figure whose fields are all empty strings and zero score.
            SearchItemModel.Figure(
                id = "",
                score = 0f,
                uuid = "",
                pageNumber = "",
                bookId = "",
                bookTitle = "",
                imageSrc = "",
                pdfSrc = "",
            )
        }
    }
    return model
}


// Wraps the first case-insensitive match of the query in <em> tags.
private fun String.appendEM(query: String): String {
    // The search starts at 0 and ignores case, so only the first match is marked.
    val startIndex: Int = indexOf(query, 0, true)
    // Without a match, the string comes back unchanged with no added space.
    if (startIndex === -1) return this
    val init = substring(0, startIndex)
    // The original casing of the text is kept inside the tags, not the query's casing.
    val research_query = substring(startIndex, startIndex + query.length)
    // A string that contains the query also contains its trimmed form, so matched results end with
    // an added space. For example, "Ionic bond" with query "ion" gives "<em>Ion</em>ic bond ". An
    // empty query matches at 0 and gives "<em></em>" plus the whole text and a space.
    if (contains(query.trim(), true)) return init + "<em>$research_query</em>" + substring(startIndex + query.length, length) + " "
    return init + "<em>$research_query</em>" + substring(startIndex + query.length, length)
}

/**
 * When enableEmphasis is true, matchedFields values are preferred over source values. The callers
 * here use the default of false, so only source values are read. A non-empty title wins, and
 * otherwise the label is returned, possibly empty.
 */
private fun AutoCompleteResponse.Product.interactiveMediaTitle(enableEmphasis: Boolean = false): String {
    val label = (if (enableEmphasis) matchedFields?.label ?: source?.label else source?.label) ?: ""
    val title = (if (enableEmphasis) matchedFields?.title ?: source?.title else source?.title) ?: ""
    return if (title.isNotEmpty()) title else label
}



/**
 * The label and title are joined by a space and trimmed. For example, label "Video 2" with title
 * "Mitosis" gives "Video 2 Mitosis", and a missing label gives just "Mitosis".
 */
private fun AutoCompleteResponse.Product.mediaTitle(enableEmphasis: Boolean = false) =
    "${(if (enableEmphasis) matchedFields?.label ?: source?.label else source?.label) ?: ""} ${(if (enableEmphasis) matchedFields?.title ?: source?.title else source?.title) ?: ""}".trim()
