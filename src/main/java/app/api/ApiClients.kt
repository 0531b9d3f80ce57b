/*
 * Builds the HTTP clients for the Instagram, Instagram Graph and Facebook Graph APIs and for the
 * backend service. The init block sets the inherited okHttpClient, with a 10-second connect
 * timeout, and the shared gson. Kotlin runs init blocks and property initializers in declaration
 * order, so this block runs before the Retrofit properties below read those fields. Each service
 * gets its own Retrofit instance on that one OkHttp client, with RxJava 3 adapters that subscribe
 * calls on the IO scheduler.
 */
package app.api

import app.facebook.FacebookGraphApi
import app.instagram.InstagramApi
import app.instagram.InstagramGraphApi
import app.retry.RetryClientBase
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClients : RetryClientBase() {
    init {
        okHttpClient = okHttpBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build()

        gson = gsonBuilder().create()
    }

    val instagramRetrofit = Retrofit.Builder()
            .baseUrl(ServerSettings.baseUrl("https://api.instagram.com/"))
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()!!

    private val instagramApi = instagramRetrofit.create(InstagramApi::class.java)

    val instagramGraphApi = Retrofit.Builder()
            .baseUrl(ServerSettings.baseUrl("https://graph.instagram.com/"))
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(InstagramGraphApi::class.java)!!

    val facebookGraphApi = Retrofit.Builder()
            .baseUrl(ServerSettings.baseUrl("https://graph.facebook.com/v12.0/"))
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(FacebookGraphApi::class.java)!!

    /**
     * Unlike the other services, this converter uses a default Gson rather than the gson built in
     * init, so settings from gsonBuilder do not apply to backend requests or responses.
     */
    val meltelorApi = Retrofit.Builder()
            .baseUrl(ServerSettings.baseUrl("https://backend.example/"))
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)!!
}
