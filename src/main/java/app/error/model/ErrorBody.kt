/*
 * Holds an error payload that Gson fills from the code, error_subcode, type and message fields,
 * and exposes the type, the message and a combined key.
 */
package app.error.model

import com.google.gson.annotations.SerializedName

class ErrorBody {
    @SerializedName("code")
    private var code = 0

    @SerializedName("error_subcode")
    private var errorSubcode = 0

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("message")
    var message: String? = null

    fun getType(): String? {
        return type
    }

    /**
     * Joins code, subcode and type with underscores, so code 4, subcode 2 and a null type give
     * "4_2_null".
     */
    val errorKey: String
        get() = "$code" +
                "_$errorSubcode" +
                "_$type"

    override fun toString(): String {
        return "Error{" +
            "code=" + code +
            ", subcode=" + errorSubcode +
            ", errorType='" + type + '\'' +
            ", errorMessage='" + message + '\'' +
            '}'
    }
}
