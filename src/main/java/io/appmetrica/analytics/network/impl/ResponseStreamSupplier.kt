/*
 * Wraps an HTTPS connection as a no-argument function that returns its input stream;
 * UrlConnectionCall hands it to StreamReader to read the response body.
 */
package io.appmetrica.analytics.network.impl

import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

internal class ResponseStreamSupplier(connection: HttpsURLConnection) : Function0<InputStream?> {

    private val connection: HttpsURLConnection

    init {
        this.connection = connection
    }

    override operator fun invoke(): InputStream? {
        return connection.inputStream
    }
}
