/*
 * Pairs each image-copilot user action with its string code.
 */
package com.dratetia.brisabex.core

enum class UserActionImageCopilot(val action: String){
    EXPLAIN_IMAGE("explain_image"),
    CHECK_MY_UNDERSTANDING("check_my_understanding"),
    SOMETHING_ELSE("something_else")
}
