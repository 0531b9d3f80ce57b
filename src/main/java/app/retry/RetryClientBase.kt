package app.retry

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient

/**
 * Shared HTTP setup of the API clients: an OkHttp client that retries a request once more when the
 * connection fails, and the Gson instance the converters use. Subclasses build both in their init.
 */
open class RetryClientBase {

    protected lateinit var okHttpClient: OkHttpClient

    protected lateinit var gson: Gson

    protected fun okHttpBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)

    protected fun gsonBuilder(): GsonBuilder = GsonBuilder()
        .setLenient()
}
