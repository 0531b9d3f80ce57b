/*
 * Starts the system camera to write a full-size photo into a newly created file and returns that
 * file's path, which the caller reads once the fragment receives the result for request code 11.
 */
package app.diff

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

object CameraLauncher {

    @SuppressLint("QueryPermissionsNeeded")
    @JvmStatic
    fun launchCamera(fragment: Fragment): String? {
        val photoFile = FileUtils.createPhotoFile() ?: return null

        // Without mounted external storage no content URI is built and null is returned before any
        // intent is sent.
        val photoURI = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            FileProvider.getUriForFile(
                fragment.requireActivity(), "io.meltelor", photoFile
            )
        } else {
            return null
        }

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

        if (fragment.activity != null && !fragment.requireActivity().isFinishing) {
            // 11 is the request code of the camera result
            fragment.startActivityForResult(takePictureIntent, 11)
        }

        return photoFile.path
    }
}
