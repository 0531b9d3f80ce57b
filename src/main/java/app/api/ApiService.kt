/*
 * Declares the Retrofit endpoints of the backend service, each returning an RxJava Single that
 * emits one parsed response or an error. The AI hashtag and caption calls take any body object for
 * the converter to serialize. The token calls pass their values as query parameters, and the v2
 * user calls carry the access key in the Authorization header.
 */
package app.api

import api.dto.BaseResponse
import api.dto.BillingRequest
import api.dto.CaptionResponse
import api.dto.GeneratedCaptionResponse
import api.dto.TokenResponse
import api.dto.UserHeartBeatDto
import api.dto.UserResponse
import api.dto.UserSocialAccountDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * A leading slash makes each path resolve from the host root, dropping any path segment that
     * the base URL carries.
     */
    @POST("/ai/api/v1/hashtags")
    fun fetchHashtags(@Body request: Any): Single<CaptionResponse>

    @POST("/ai/api/v1/caption")
    fun generateCaption(@Body request: Any): Single<GeneratedCaptionResponse>

    @GET("/api/getToken")
    fun getToken(@Query("code") code: String): Single<TokenResponse>

    @GET("/api/refreshToken")
    fun refreshToken(@Query("token") token: String): Single<TokenResponse>

    @POST("/api/v2/user")
    fun updateUser(@Header("Authorization") accessKey: String,
                   @Body request: UserHeartBeatDto): Single<BaseResponse>

    @POST("/api/v2/user/social")
    fun postSocial(@Header("Authorization") accessKey: String,
                   @Body account: UserSocialAccountDto): Single<BaseResponse>

    @POST("/api/v2/user/billing")
    fun postBilling(@Header("Authorization") accessKey: String,
                    @Body transaction: BillingRequest): Single<BaseResponse>

    @GET("/api/v2/user/trigger")
    fun fetchTrigger(@Header("Authorization") accessKey: String): Single<UserResponse>
}
