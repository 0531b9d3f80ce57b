/*
 * Sets up the Retrofit interface for the template service. It uses an OkHttp client with a
 * 10-second read timeout, and RxJava calls are subscribed on the io scheduler.
 */
package app.cloud

import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.api.ServerSettings
import app.retry.RetryClientBase

class ApiProvider : RetryClientBase() {
    init {
        okHttpClient = okHttpBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        gson = gsonBuilder()
            .create()
    }

    /**
     * Declared after the init block so that okHttpClient is already assigned when this initializer
     * runs, since Kotlin runs them in source order.
     */
    val api: TemplateApi = Retrofit.Builder()
        .baseUrl(ServerSettings.baseUrl("https://templates.example/"))
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TemplateApi::class.java)
}
