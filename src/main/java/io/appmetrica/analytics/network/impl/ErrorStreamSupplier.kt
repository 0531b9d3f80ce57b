/*
 * Wraps an HTTPS connection as a no-argument function that returns its error stream, fetched anew
 * on each call and possibly null.
 */
package io.appmetrica.analytics.network.impl

import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

internal class ErrorStreamSupplier(connection: HttpsURLConnection) : Function0<InputStream?> {

    private val connection: HttpsURLConnection

    init {
        this.connection = connection
    }

    override operator fun invoke(): InputStream? {
        return connection.errorStream
    }
}
