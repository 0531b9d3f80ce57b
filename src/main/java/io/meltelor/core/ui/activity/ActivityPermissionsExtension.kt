package io.meltelor.core.ui.activity

import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import extensions.getCameraAndStoragePermissions
import extensions.getMediaPermissionsWithSelected
import extensions.getWriteStoragePermissions
import extensions.hasAllPermissions
import extensions.hasAnyMediaAccess
import extensions.hasMediaPermission

/**
 * Activity base for callback style permission requests; the launcher is registered as a field
 * initializer, before the activity starts, as the result API requires.
 */
abstract class ActivityPermissionsExtension : AppCompatActivity() {
  /**
   * Launcher for callback style permissions requests.
   */
  private val permissionLauncher =
      registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ::onPermissionResult)
  /**
   * One pair for all requests: a new request replaces the callbacks of one still pending.
   */
  private var grantCallback: (() -> Unit)? = null
  private var denyCallback: (() -> Unit)? = null

  /**
   * Receives the result of the permissions request.
   * Checks that the permissions granted and calls the respective callback
   */
  private fun onPermissionResult(map: Map<String, Boolean>) {
    // An empty result, as from a cancelled request, counts as denied; a single refusal calls the
    // deny callback.
    if (map.isEmpty() || map.values.any { !it }) {
      denyCallback?.invoke()
    } else grantCallback?.invoke()
  }

  /**
   * Requests permission for camera and storage
   * grant and deny callback will be fired according
   * to the result of the user dialog
   *
   * @param onGrant callback to notify when permissions were granted
   * @param onDenied callback to notify when permissions were denied
   */
  fun requirePermissions(onGrant: () -> Unit, onDenied: () -> Unit) =
      launchPermissions(getCameraAndStoragePermissions(), false, onGrant, onDenied)

  /**
   * Requests permission for storage
   * grant and deny callback will be fired according
   * to the result of the user dialog
   *
   * @param onGrant callback to notify when permissions were granted
   * @param onDenied callback to notify when permissions were denied
   */
  fun requireStoragePermissions(onGrant: () -> Unit, onDenied: () -> Unit) =
      launchPermissions(getWriteStoragePermissions(), false, onGrant, onDenied)

  /**
   * Requests media permissions unless media access is already available
   * or the request is forced
   */
  fun requireGalleryPermissions(forceRequest: Boolean = false, onDenied: () -> Unit = {}, onGrant: () -> Unit) {
    // A forced request always shows the system dialog, even when access is already held.
    if (forceRequest) {
      launchPermissions(getMediaPermissionsWithSelected(), forceRequest, onGrant, onDenied)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && hasAnyMediaAccess()) {
      onGrant.invoke()
    } else if (hasMediaPermission()) {
      onGrant.invoke()
    } else {
      launchPermissions(getMediaPermissionsWithSelected(), forceRequest, onGrant, onDenied)
    }
  }

  /**
   * Launches the permissions request dialog
   *
   * @param permissions permissions to request
   */
  fun launchPermissions(permissions: Array<out String>, forceRequest: Boolean, onGrant: () -> Unit, onDenied: () -> Unit) {
    // Already granted permissions call onGrant at once, without storing callbacks or showing a
    // dialog.
    if (!forceRequest && hasAllPermissions(this, permissions)) {
      onGrant.invoke()
    } else {
      grantCallback = onGrant
      denyCallback = onDenied
      permissionLauncher.launch(arrayOf(*permissions))
    }
  }
}
