package app.instagram

import api.dto.InstaUserDto
import api.dto.PostsDto
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Instagram Graph API (graph.instagram.com): the signed-in user's profile and media.
 */
interface InstagramGraphApi {

    @GET("me")
    fun getMe(@Query("access_token") accessToken: String, @Query("fields") fields: String): Single<InstaUserDto>

    @GET("me/media")
    fun getUserMedia(@Query("access_token") accessToken: String, @Query("fields") fields: String): Single<Response<PostsDto>>
}
