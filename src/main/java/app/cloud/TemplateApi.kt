/*
 * Declares the Retrofit endpoints under /create/api/v1 for listing, creating and updating
 * templates, and for listing and using video templates. Each call returns an RxJava Single, so a
 * request is sent only when that Single is subscribed.
 */
package app.cloud

import app.template.dto.TemplateInfoDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ee.VideoTemplatesResponse
import ee.TemplateResponse
import ee.TemplatesResponse
import io.reactivex.rxjava3.core.Single

interface TemplateApi {
    /**
     * The body is typed Any and is serialized as given; the repository passes a field map here.
     */
    @POST("/create/api/v1/updateTemplate")
    fun postUpdateTemplate(
        @Query("secret") secret: String = "",
        @Body body: Any
    ): Single<TemplateResponse>

    @GET("/create/api/v1/template")
    fun getTemplates(
        @Query("secret") secret: String = "",
        @Query("v") version: String,
        @Header("grny-call-hash") callHash: String = ""
    ): Single<TemplatesResponse>

    @POST("/create/api/v1/template")
    fun postTemplate(
        @Query("secret") secret: String = "",
        @Body body: TemplateInfoDto
    ): Single<TemplateResponse>

    /**
     * This returns VideoTemplatesResponse, not TemplateResponse, and the repository still reads status and
     * message from it.
     */
    @GET("/create/api/v1/templateVideo")
    fun getVideoTemplates(
        @Query("secret") secret: String = "",
        @Header("grny-call-hash") callHash: String = ""
    ): Single<VideoTemplatesResponse>

    /**
     * Only this call has neither a secret query nor a call-hash header.
     */
    @POST("/create/api/v1/templateVideo/use/{id}")
    fun useVideoTemplate(
        @Path("id") id: String
    ): Single<TemplateResponse>
}
