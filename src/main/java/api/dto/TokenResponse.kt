package api.dto

import com.google.gson.annotations.SerializedName

/**
 * Backend reply of the token exchange and refresh calls.
 */
class TokenResponse(
    @SerializedName("data") val data: TokenDto
) : BaseResponse()
