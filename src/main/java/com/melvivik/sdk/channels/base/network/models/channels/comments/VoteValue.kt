/*
 * Gson maps the JSON strings 1, -1 and 0 to these constants; toString prints the number, so MINUS1
 * gives -1.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName

enum class VoteValue(val value: Long) {
    @SerializedName("1")
    _1(1),
    @SerializedName("-1")
    MINUS1(-1),
    @SerializedName("0")
    ZERO(0)
    ;

    override fun toString(): String {
        return "$value"
    }
}
