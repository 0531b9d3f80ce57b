/*
 * Response envelope that extends BaseResponse; Gson reads the user object from its "data" key.
 */
package api.dto

import com.google.gson.annotations.SerializedName

data class UserResponse(
   @SerializedName("data") private var userDto: UserDto
) : BaseResponse()
