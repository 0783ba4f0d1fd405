/*
 * Holds the fields of a search or autocomplete request body. Each of the five constructors sets
 * only its own group of fields. Every other field keeps its declared default, which is null, zero
 * or "pageUrn".
 */
package com.melvivik.vegareader.model

class AutocompleteReqBody {

    var type: String ?= null
    /**
     * No constructor reassigns this key, so every request carries "pageUrn" here, even when
     * boostingValue is null.
     */
    var boostingKey: String = "pageUrn"
    var queryString: String ?= null
    var indexId: String ?= null
    var requestId: String ?= null
    var key: String ?= null
    var uuid: String ?= null
    var filter: Array<String>?=null
    var startIndex: Int = 0
    var searchType: String ?= null
    var groupSize: Int = 0
    var scoreFlag: String ?= null
    var boostingValue: String ?= null

    constructor(queryString: String, filter: Array<String>, startIndex: Int) {
        this.queryString = queryString
        this.filter = filter
        this.startIndex = startIndex
    }

    constructor(queryString: String, indexId: String, requestId: String) {
        this.queryString = queryString
        this.indexId = indexId
        this.requestId = requestId
    }

    constructor(queryString: String, indexId: String, requestId: String, key: String, uuid: String) {
        this.queryString = queryString
        this.indexId = indexId
        this.requestId = requestId
        this.key= key
        this.uuid = uuid
    }

    /**
     * The parameter order here is scoreFlag, then groupSize, then searchType, which differs from
     * the seven-argument constructor. Arguments passed by position must follow each signature's
     * own order.
     */
    constructor(queryString: String, filter: Array<String>, scoreFlag: String,  groupSize: Int,searchType: String) {
        this.queryString = queryString
        this.filter = filter
        this.searchType= searchType
        this.scoreFlag = scoreFlag
        this.groupSize = groupSize
    }

    constructor(queryString: String, filter: Array<String>, startIndex: Int, groupSize: Int,scoreFlag: String,  searchType: String, pageUrn:String) {
        this.queryString = queryString
        this.filter = filter
        this.searchType= searchType
        this.groupSize = groupSize
        this.startIndex = startIndex
        this.scoreFlag= scoreFlag
        // The pageUrn argument becomes the value paired with boostingKey.
        this.boostingValue= pageUrn
    }
}
