package app.facebook

import api.dto.MediaListResponse
import api.dto.PostDto
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Facebook Graph API: media of an Instagram business account, listed by id and read one by one.
 */
interface FacebookGraphApi {

    @GET("{igUserId}/media")
    fun getBusinessUserMedia(
        @Path("igUserId") igUserId: String,
        @Query("access_token") accessToken: String
    ): Single<Response<MediaListResponse>>

    @GET("{id}")
    fun getMedia(
        @Path("id") id: String,
        @Query("fields") fields: String,
        @Query("access_token") accessToken: String
    ): Single<PostDto>
}
