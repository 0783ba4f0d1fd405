package app.network3

import okhttp3.Headers

/**
 * Generic wrapper for API response models.
 */
sealed class ApiResult<out T> {
    /**
     * [Success] - wrapper response containing the data
     */
    data class Success<out T>(val data: T?, val header: Headers?, val code: Int?) :
        ApiResult<T>()

    /**
     * [Failure] - wrapper response containing failure state details and message
     */
    data class Failure(val data:String?,val code:Int=0,val message:String?="") :
        ApiResult<Nothing>()

}
