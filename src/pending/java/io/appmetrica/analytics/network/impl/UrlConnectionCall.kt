/*
 * Executes one request over HttpsURLConnection: it opens the connection, applies the request
 * headers and the client's optional settings, writes the body for POST, then reads the status,
 * headers, response body and error body. Failures are returned inside a Response rather than
 * thrown, with success false and the cause attached. Once a connection is opened, it is
 * disconnected before returning.
 */
package io.appmetrica.analytics.network.impl

import androidx.annotation.VisibleForTesting
import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.io.OutputStream
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

internal class UrlConnectionCall @VisibleForTesting constructor(
    client: NetworkClient,
    request: Request,
    connectionFactory: UrlConnectionFactory
) : Call {

    constructor(client: NetworkClient, request: Request) : this(client, request, UrlConnectionFactory())

    private val client: NetworkClient

    private val request: Request

    private val connectionFactory: UrlConnectionFactory

    init {
        this.client = client
        this.request = request
        this.connectionFactory = connectionFactory
    }

    /**
     * Client settings that are null keep the connection's own defaults. Headers are added rather
     * than set, so they append to any existing value for the same key.
     */
    fun applyConnectionSettings(connection: HttpsURLConnection) {
        for ((key, value) in request.headers) {
            connection.addRequestProperty(key, value)
        }
        client.readTimeout?.let {
            connection.readTimeout = it
        }
        client.connectTimeout?.let {
            connection.connectTimeout = it
        }
        client.useCaches?.let {
            connection.useCaches = it
        }
        client.instanceFollowRedirects?.let {
            connection.instanceFollowRedirects = it
        }
        connection.setRequestMethod(request.method)
        client.sslSocketFactory?.let {
            connection.sslSocketFactory = it
        }
    }

    override fun execute(): Response {
        val connection1: URLConnection = try {
            URL(request.url).openConnection()
        } catch (th: Throwable) {
            return Response(th)
        }
        // A URL that does not open an HTTPS connection, such as plain http, fails here before any
        // settings are applied.
        if (connection1 !is HttpsURLConnection) {
            return Response(IllegalArgumentException("Connection created for ${request.url} does not represent https connection"))
        }
        var connection = connection1
        var success = false
        var responseCode = 0
        var headers: Map<String, List<String>>? = null
        // Both bodies start empty, so a failure before reading still reports empty arrays; for
        // example, if reading responseCode throws, the Response carries code 0, null headers and
        // both bodies empty.
        var responseBody: ByteArray? = ByteArray(0)
        var errorBody: ByteArray? = ByteArray(0)
        var failureCause: Throwable? = null
        try {
            applyConnectionSettings(connection)
            // Only POST sends a body, and setDoOutput must be called before the output stream is
            // requested.
            if (request.method == "POST") {
                connection.setDoOutput(true)
                val outputStream: OutputStream? = connection.outputStream
                if (outputStream != null) {
                    outputStream.use {
                        it.write(request.body)
                        it.flush()
                    }
                }
            }
            responseCode = connection.responseCode
            headers = connection.headerFields
            responseBody = StreamReader.readStream(client.maxResponseSize, ResponseStreamSupplier(connection))
            errorBody = StreamReader.readStream(client.maxResponseSize, ErrorStreamSupplier(connection))
            failureCause = null
            success = true
        } catch (th2: Throwable) {
            failureCause = th2
        }
        try {
            // Disconnect errors are ignored so they cannot replace the outcome already recorded.
            connection.disconnect()
        } catch (th3: Throwable) {
        }
        return Response(success, responseCode, responseBody, errorBody, headers, failureCause)
    }
}
