package files

import java.io.File

object FileUtils {

    /**
     * Copies the file at src to dst, creating dst's folder first; an existing dst is replaced.
     */
    @JvmStatic
    fun copy(src: String, dst: String) {
        val target = File(dst)
        target.parentFile?.mkdirs()
        File(src).copyTo(target, overwrite = true)
    }
}
