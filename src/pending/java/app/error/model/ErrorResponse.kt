package app.error.model

import j7.c_2

class ErrorResponse {
    /**
     * Defaults to a fresh ErrorBody, so the non-null getter has a value before any assignment.
     */
    @c_2("error")
    private var error = ErrorBody()

    fun getError(): ErrorBody {
        return error
    }
}
