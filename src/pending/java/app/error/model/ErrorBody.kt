package app.error.model

import j7.c_2

class ErrorBody {
    @c_2("code")
    private var code = 0

    @c_2("error_subcode")
    private var errorSubcode = 0

    @c_2("type")
    private var type: String? = null

    @c_2("message")
    private var message: String? = null

    fun getType(): String? {
        return type
    }

    /**
     * Joins code, subcode and type with underscores, e.g. code 190, subcode 463, type null gives
     * "190_463_null".
     */
    val errorKey: String
        get() = "$code" +
                "_$errorSubcode" +
                "_$type"

    override fun toString(): String {
        return "Error{" +
            "code=" + code +
            ", subcode=" + errorSubcode +
            ", errorType='" + type + '\''.toString() +
            ", errorMessage='" + message + '\''.toString() +
            '}'.toString()
    }
}
