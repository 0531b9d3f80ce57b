package app.cloud

import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retry.RetryProvider

class ApiProvider : RetryProvider() {
    init {
        client = clientBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        retrofit = defaultBuilder()
            .build()
    }

    /**
     * Declared after init, so client already carries the 10-second read timeout. The adapter
     * subscribes calls on the io scheduler.
     */
    val api: TemplateApi = Retrofit.Builder()
        .baseUrl("https://templates.example/")
        .client(client)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TemplateApi::class.java)
}
