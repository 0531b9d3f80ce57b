package app.api

/**
 * Where each server is reached. A server's default base URL can be replaced by the system property
 * "meltelor.server.<host of the default URL>", e.g. -Dmeltelor.server.backend.example=http://127.0.0.1:8080/
 * so runs and tests talk to a local stand-in server.
 */
object ServerSettings {

    @JvmStatic
    fun baseUrl(defaultUrl: String): String {
        val host = defaultUrl.substringAfter("://").substringBefore('/')
        val url = System.getProperty("meltelor.server.$host")
        return if (url.isNullOrEmpty()) defaultUrl else url
    }
}
