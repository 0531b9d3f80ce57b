package eh

import android.app.Application
import java.io.File

/**
 * Set-up done once per start, before the data layer opens: the app's private media folders
 * (imported photos, videos and their thumbnails) exist.
 */
object AppSetup {

    private val mediaFolders = listOf("Photos", "Videos", "Thumbnails")

    @JvmStatic
    fun init(application: Application) {
        mediaFolders.forEach { File(application.filesDir, it).mkdirs() }
    }
}
