/*
 * Gson wrapper whose error field holds the ErrorBody, starting as an empty one.
 */
package app.error.model

import com.google.gson.annotations.SerializedName

class ErrorResponse {
    @SerializedName("error")
    private var error = ErrorBody()

    fun getError(): ErrorBody {
        return error
    }
}
